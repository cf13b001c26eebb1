#!/usr/bin/env bash
# Paso de compilación (lo llama Maven en generate-sources):
#  1. pone las clases de cada AAR en target/classes (y las de prueba en target/test-classes);
#  2. enlaza src/main/res con los recursos de los AAR usando aapt2 de Debian, con los ids
#     fijos que dan los R.java del repositorio (--stable-ids), en target/resources.ap_;
#  3. escribe la configuración que Robolectric lee (test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aapt" "$T/generated-sources/r"
mkdir -p "$T/aapt/libs" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

desempacar() { # $1 = AAR, $2 = carpeta de clases
  local tmp="$T/aapt/libs/$(basename "$1" .aar)"
  mkdir -p "$tmp"
  unzip -q -o "$1" -d "$tmp"
  for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qq -o "$jar" -d "$2"; fi
  done
}

paquetes=()
for aar in "$T"/aar/main/*.aar; do
  desempacar "$aar" "$T/classes"
  dir="$T/aapt/libs/$(basename "$aar" .aar)"
  if [ -d "$dir/res" ] && [ -s "$dir/R.txt" ]; then
    aapt2 compile --dir "$dir/res" -o "$dir.zip"
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
    [ "$pkg" != androidx.recyclerview ] && paquetes+=("$pkg")
  fi
done
for aar in "$T"/aar/test/*.aar; do
  [ -f "$T/aar/main/$(basename "$aar")" ] || desempacar "$aar" "$T/test-classes"
done

# Ids fijos: los números de los R.java dados (los estilos llevan puntos en su nombre).
python3 - "$T/aapt/ids.txt" <<'EOF'
import re, sys
salida = []
for ruta in ("src/main/java/com/zenlarix/antenacuba/R.java", "src/main/java/androidx/recyclerview/R.java"):
    tipo = None
    for linea in open(ruta, encoding="utf-8"):
        m = re.search(r"static final class (\w+)", linea)
        if m:
            tipo = m.group(1)
        m = re.search(r"static int (\w+) = (0x[0-9a-fA-F]+|\d+);", linea)
        if m and tipo and tipo != "styleable":
            nombre = m.group(1).replace("_", ".") if tipo == "style" else m.group(1)
            salida.append("com.zenlarix.antenacuba:%s/%s = 0x%08x" % (tipo, nombre, int(m.group(2), 0)))
open(sys.argv[1], "w").write("\n".join(salida) + "\n")
EOF

aapt2 compile --dir src/main/res -o "$T/aapt/app.zip"
extra=()
[ -d src/main/assets ] && extra+=(-A src/main/assets)
libs=()
for z in "$T"/aapt/libs/*.zip; do libs+=(-R "$z"); done
aapt2 link -I "$FW" --manifest src/main/AndroidManifest.xml --auto-add-overlay \
  --stable-ids "$T/aapt/ids.txt" --extra-packages "$(IFS=:; echo "${paquetes[*]}")" \
  "${extra[@]}" -o "$T/resources.ap_" --java "$T/generated-sources/r" "$T/aapt/app.zip" "${libs[@]}"
# Los R de la app y de recyclerview son los del repositorio.
rm -f "$T/generated-sources/r/com/zenlarix/antenacuba/R.java" "$T/generated-sources/r/androidx/recyclerview/R.java"

raiz=$(pwd)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$raiz/src/main/AndroidManifest.xml
android_resource_apk=$raiz/$T/resources.ap_
android_merged_assets=$raiz/src/main/assets
android_custom_package=com.zenlarix.antenacuba
EOF
