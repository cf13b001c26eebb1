package com.zenlarix.antenacuba.ui

/**
 * Materiales para cada tipo de antena del Constructor, pensados para lo que
 * se consigue en casa: cada pieza dice con qué se puede hacer si no está la
 * ideal. La lista horizontal y la sección "Materiales" del manual en PDF
 * salen de aquí.
 */
object MaterialesAlternativos {

    /** Una pieza de la antena: emoji, nombre corto y con qué hacerla. */
    data class Material(val icono: String, val nombre: String, val descripcion: String)

    val DISCO = listOf(
        Material("🥫", "Discos de metal",
            "Latas de aluminio aplanadas y cortadas en círculo, tapas metálicas de latas u ollas, o chapa galvanizada. Cualquier metal liso sirve: lo que importa es el diámetro exacto de cada disco."),
        Material("📏", "Eje o varilla",
            "Varilla roscada, tubo de aluminio de una antena de TV vieja, tubo PVC o un palo de madera dura, recto y del largo del eje calculado."),
        Material("🔩", "Separadores",
            "Tuercas sobre la varilla roscada, o trozos de tubo PVC o de manguera cortados a la medida del espaciado, para que cada disco quede a su distancia."),
        Material("🔌", "Cable coaxial",
            "RG-6, el de la TV por cable o de las antenas satelitales: es el más fácil de conseguir. Usa la calculadora de abajo para saber cuánto pierde según el largo.")
    )

    val BIQUAD = listOf(
        Material("🧵", "Alambre de cobre",
            "Alambre de cobre rígido de 1.5 a 2 mm: el de cable eléctrico de instalación pelado, o el vivo de un coaxial grueso. Debe doblarse sin quebrarse y quedar firme."),
        Material("🥫", "Reflector",
            "Lámina de aluminio o chapa galvanizada. Si no hay: varias latas de aluminio aplanadas y unidas, una tapa metálica grande, una bandeja de horno, o cartón duro forrado con papel de aluminio."),
        Material("📏", "Separador",
            "Un trozo de tubo PVC o una tapa de plástico que sostenga el biquad a 2-3 cm del reflector. Tiene que ser de plástico o madera, no de metal."),
        Material("🔌", "Cable coaxial y soldadura",
            "RG-6 soldado al centro del biquad: el vivo a un rombo y la malla al otro. Soldador y estaño; si no hay, bornes de empalme bien apretados.")
    )

    val PARABOLICA = listOf(
        Material("📡", "Plato reflector",
            "Un plato de antena satelital vieja es lo mejor. Si no hay: malla metálica (de ventana o de gallinero fina) con huecos de menos de 1 cm, curvada pareja, o un paraguas forrado por dentro con papel de aluminio."),
        Material("🧵", "Sonda",
            "Alambre de cobre rígido de 2 mm (cable eléctrico pelado) o el vivo de un coaxial, cortado al largo calculado."),
        Material("🔧", "Soporte del foco",
            "El brazo original del LNB del plato, o una varilla de madera o tubo PVC (no metal) que deje la sonda fija en el punto focal."),
        Material("🔌", "Cable coaxial",
            "RG-6 de la antena satelital vieja: el vivo a la sonda y la malla al plato. Mientras más corto, menos señal se pierde.")
    )
}
