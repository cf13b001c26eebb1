#!/usr/bin/env bash
# Crea el certificado propio de los servidores de stubs/ (hace de los certificados reales de
# opencellid.org, script.google.com, servidor-pruebas.example y licencias.example):
#   DIR/servidor.p12  llave y certificado (alias servidor) que presenta Servidores.java
#   DIR/confianza.p12 el almacén para -Djavax.net.ssl.trustStore, con ese certificado
# Uso: certificados.sh DIR   (no hace nada si ya existen). Solo usa keytool.
set -euo pipefail
dir="${1:?uso: certificados.sh DIR}"
clave=antenacuba
[ -f "$dir/servidor.p12" ] && [ -f "$dir/confianza.p12" ] && exit 0
mkdir -p "$dir"
rm -f "$dir/servidor.p12" "$dir/confianza.p12" "$dir/servidor.crt"
keytool -genkeypair -alias servidor -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=stubs antenacuba" \
    -ext "SAN=dns:opencellid.org,dns:script.google.com,dns:servidor-pruebas.example,dns:licencias.example" \
    -storetype PKCS12 -keystore "$dir/servidor.p12" -storepass "$clave"
keytool -exportcert -alias servidor -keystore "$dir/servidor.p12" -storepass "$clave" -file "$dir/servidor.crt"
keytool -importcert -noprompt -alias servidor -file "$dir/servidor.crt" \
    -storetype PKCS12 -keystore "$dir/confianza.p12" -storepass "$clave"
rm -f "$dir/servidor.crt"
