/*
 * Draws a slowly turning cylinder with a flat box resting on its top, using OpenGL ES 2.0.
 * onSurfaceCreated compiles and links the shader pair and caches the attribute and uniform
 * locations. onSurfaceChanged sets the viewport and the perspective, and onDrawFrame advances the
 * shared rotation angle, places a fixed camera and draws both meshes. Both meshes are rebuilt
 * every frame from the current measures, so values passed to actualizarMedidas appear on the next
 * frame. The geometry helpers append flat-shaded triangles to shared lists, which dibujarMalla
 * uploads as direct float buffers for a single glDrawArrays call.
 */
package com.zenlarix.antenacuba.ui

import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.opengl.Matrix
import android.util.Log

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Renderizador OpenGL ES 2.0 del diagrama animado de la base: un tubo cilíndrico con un
 * teléfono acostado encima, ambos generados a partir de las medidas recibidas en
 * [actualizarMedidas] y girando lentamente sobre el eje vertical.
 */
internal class RenderizadorBase3D(
    private val colorFondo: FloatArray,
    private val colorTubo: FloatArray,
    private val colorTelefono: FloatArray,
) : GLSurfaceView.Renderer {

    /**
     * Stay 0 until onSurfaceCreated fills them, and every draw reuses these cached values.
     */
    private var programa = 0
    private var handlePosicion = 0
    private var handleNormal = 0
    private var handleMVP = 0
    private var handleColor = 0

    // Medidas de la escena; [actualizarMedidas] las recibe en cm y las divide entre 10.
    @Volatile private var radioTubo = 0.5f
    /**
     * Defaults in scene units equal the cm values divided by 10, e.g. 1.75 for a 17.5 cm tube.
     */
    @Volatile private var altoTubo = 1.75f
    @Volatile private var anchoTelefono = 0.75f
    @Volatile private var altoTelefono = 1.6f

    /**
     * Scratch matrices reused for every mesh; dibujarMalla overwrites matrizVistaModelo and
     * matrizMVP, and each draw resets matrizModelo before using it.
     */
    private val matrizProyeccion = FloatArray(16)
    private val matrizVista = FloatArray(16)
    private val matrizModelo = FloatArray(16)
    private val matrizMVP = FloatArray(16)
    private val matrizVistaModelo = FloatArray(16)

    /**
     * Degrees kept in [0, 360); at 0.4 per frame a full turn takes 900 frames.
     */
    private var anguloRotacion = 0f

    /**
     * Scene units are cm / 10, and the diameter is halved to a radius, e.g. 12 cm diameter and 20
     * cm height give radio 0.6 and alto 2.0.
     */
    fun actualizarMedidas(diametroBaseCm: Float, alturaTuboCm: Float, placaCm: Float, anchoTelefonoCm: Float, altoTelefonoCm: Float) {
        radioTubo = diametroBaseCm / 2f / 10f
        altoTubo = alturaTuboCm / 10f
        anchoTelefono = anchoTelefonoCm / 10f
        altoTelefono = altoTelefonoCm / 10f
    }

    /**
     * Runs when the GL context is created; compile and link failures are only logged, and setup
     * continues with whatever handles GL returns.
     */
    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        GLES20.glClearColor(colorFondo[0], colorFondo[1], colorFondo[2], 1f)
        GLES20.glEnable(GLES20.GL_DEPTH_TEST)

        // The this. prefix is needed because the local vals of the same name shadow the shader
        // source properties.
        val vertexShader = compilarShader(GLES20.GL_VERTEX_SHADER, this.vertexShader)
        val fragmentShader = compilarShader(GLES20.GL_FRAGMENT_SHADER, this.fragmentShader)
        val estadoVertex = IntArray(1)
        GLES20.glGetShaderiv(vertexShader, GLES20.GL_COMPILE_STATUS, estadoVertex, 0)
        if (estadoVertex[0] == 0) Log.e("DiagramaBase3D", "Error compilando vertex shader: ${GLES20.glGetShaderInfoLog(vertexShader)}")
        val estadoFragment = IntArray(1)
        GLES20.glGetShaderiv(fragmentShader, GLES20.GL_COMPILE_STATUS, estadoFragment, 0)
        if (estadoFragment[0] == 0) Log.e("DiagramaBase3D", "Error compilando fragment shader: ${GLES20.glGetShaderInfoLog(fragmentShader)}")

        programa = GLES20.glCreateProgram().also {
            GLES20.glAttachShader(it, vertexShader)
            GLES20.glAttachShader(it, fragmentShader)
            GLES20.glLinkProgram(it)
            val estadoLink = IntArray(1)
            GLES20.glGetProgramiv(it, GLES20.GL_LINK_STATUS, estadoLink, 0)
            if (estadoLink[0] == 0) Log.e("DiagramaBase3D", "Error enlazando programa: ${GLES20.glGetProgramInfoLog(it)}")
        }
        // These names must match the attribute and uniform names in the shader sources below.
        handlePosicion = GLES20.glGetAttribLocation(programa, "aPosicion")
        handleNormal = GLES20.glGetAttribLocation(programa, "aNormal")
        handleMVP = GLES20.glGetUniformLocation(programa, "uMVP")
        handleColor = GLES20.glGetUniformLocation(programa, "uColor")
    }

    /**
     * The aspect ratio keeps the 45° vertical view undistorted, e.g. 1080×1920 gives 0.5625; near
     * and far planes are 0.5 and 20.
     */
    override fun onSurfaceChanged(gl: GL10?, ancho: Int, alto: Int) {
        GLES20.glViewport(0, 0, ancho, alto)
        val aspecto = ancho.toFloat() / alto
        Matrix.perspectiveM(matrizProyeccion, 0, 45f, aspecto, 0.5f, 20f)
    }

    override fun onDrawFrame(gl: GL10?) {
        // Depth must be cleared along with colour because depth testing is enabled.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
        GLES20.glUseProgram(programa)

        // Giro lento y continuo de toda la escena.
        anguloRotacion = (anguloRotacion + 0.4f) % 360f

        // Vista inclinada: cámara elevada y alejada, apuntando al tubo.
        Matrix.setLookAtM(matrizVista, 0, 0f, 2.4f, 5.2f, 0f, 0.6f, 0f, 0f, 1f, 0f)

        // The cylinder spans y from 0 to altoTubo, with its axis on the vertical rotation axis.
        dibujarCilindro(radioTubo, altoTubo, colorTubo)

        // El teléfono se dibuja acostado y centrado justo sobre la cara superior del tubo,
        // con su ancho y alto; el grosor queda en vertical.
        Matrix.setIdentityM(matrizModelo, 0)
        // The box turns about the same vertical axis as the tube and is only lifted along y, so it
        // stays centred over the tube while both spin.
        Matrix.rotateM(matrizModelo, 0, anguloRotacion, 0f, 1f, 0f)
        // The box is built from y = 0 to its height 0.16, so its bottom sits at altoTubo + 0.08
        // and its top at altoTubo + 0.24.
        Matrix.translateM(matrizModelo, 0, 0f, altoTubo + 0.08f, 0f)
        dibujarCaja(anchoX = anchoTelefono, altoY = 0.16f, profundoZ = altoTelefono, color = colorTelefono, modelo = matrizModelo)
    }

    /**
     * Rebuilds a 28-segment mesh on each call and uses the current anguloRotacion as its only
     * model transform.
     */
    private fun dibujarCilindro(radio: Float, alto: Float, color: FloatArray) {
        Matrix.setIdentityM(matrizModelo, 0)
        Matrix.rotateM(matrizModelo, 0, anguloRotacion, 0f, 1f, 0f)
        val (posiciones, normales) = generarCilindro(radio, alto, segmentos = 28)
        dibujarMalla(posiciones, normales, color, matrizModelo)
    }

    private fun dibujarCaja(anchoX: Float, altoY: Float, profundoZ: Float, color: FloatArray, modelo: FloatArray) {
        val (posiciones, normales) = generarCaja(anchoX, altoY, profundoZ)
        dibujarMalla(posiciones, normales, color, modelo)
    }

    /**
     * MVP = projection · view · model with column-major android.opengl.Matrix arrays; swapping the
     * operands would give a different transform.
     */
    private fun dibujarMalla(posiciones: FloatArray, normales: FloatArray, color: FloatArray, modelo: FloatArray) {
        Matrix.multiplyMM(matrizVistaModelo, 0, matrizVista, 0, modelo, 0)
        Matrix.multiplyMM(matrizMVP, 0, matrizProyeccion, 0, matrizVistaModelo, 0)

        // Vertex data stays in client-side buffers that glDrawArrays reads directly, so they must
        // hold the data at draw time.
        val bufferPosiciones = floatBufferDe(posiciones)
        val bufferNormales = floatBufferDe(normales)
        GLES20.glEnableVertexAttribArray(handlePosicion)
        GLES20.glVertexAttribPointer(handlePosicion, 3, GLES20.GL_FLOAT, false, 0, bufferPosiciones)
        GLES20.glEnableVertexAttribArray(handleNormal)
        GLES20.glVertexAttribPointer(handleNormal, 3, GLES20.GL_FLOAT, false, 0, bufferNormales)
        GLES20.glUniformMatrix4fv(handleMVP, 1, false, matrizMVP, 0)
        GLES20.glUniform4fv(handleColor, 1, color, 0)
        // Vertex count is floats / 3: 28 segments × 3 triangles × 3 vertices = 252 for the
        // cylinder, and 6 faces × 2 × 3 = 36 for the box.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, posiciones.size / 3)
        GLES20.glDisableVertexAttribArray(handlePosicion)
        GLES20.glDisableVertexAttribArray(handleNormal)
    }

    /**
     * Each segment adds a two-triangle wall strip and one top-cap wedge; no bottom cap is built.
     * The last t2 equals 2π, which closes the ring.
     */
    private fun generarCilindro(radio: Float, alto: Float, segmentos: Int): Pair<FloatArray, FloatArray> {
        val posiciones = ArrayList<Float>()
        val normales = ArrayList<Float>()
        for (i in 0 until segmentos) {
            val t1 = i / segmentos.toFloat() * 2f * Math.PI.toFloat()
            val t2 = (i + 1) / segmentos.toFloat() * 2f * Math.PI.toFloat()
            val x1 = cos(t1) * radio; val z1 = sin(t1) * radio
            val x2 = cos(t2) * radio; val z2 = sin(t2) * radio

            // Pared lateral (dos triángulos) con normal radial.
            agregarTriangulo(posiciones, normales, x1, 0f, z1, x2, 0f, z2, x2, alto, z2, normalRadial(x1, z1))
            // Both wall triangles take the normal at the segment's first edge, so each strip is
            // shaded as one flat face.
            agregarTriangulo(posiciones, normales, x1, 0f, z1, x2, alto, z2, x1, alto, z1, normalRadial(x1, z1))

            // Tapa superior (abanico desde el centro).
            agregarTriangulo(posiciones, normales, 0f, alto, 0f, x1, alto, z1, x2, alto, z2, floatArrayOf(0f, 1f, 0f))
        }
        return posiciones.toFloatArray() to normales.toFloatArray()
    }

    /**
     * The lower bound avoids dividing by zero when the radius is 0.
     */
    private fun normalRadial(x: Float, z: Float): FloatArray {
        val largo = sqrt(x * x + z * z).coerceAtLeast(0.0001f)
        return floatArrayOf(x / largo, 0f, z / largo)
    }

    /**
     * The box is centred on x and z with its base at y = 0, built as six faces of two triangles
     * each.
     */
    private fun generarCaja(anchoX: Float, altoY: Float, profundoZ: Float): Pair<FloatArray, FloatArray> {
        val hx = anchoX / 2f; val hz = profundoZ / 2f
        val posiciones = ArrayList<Float>(); val normales = ArrayList<Float>()
        // +Z (frente)
        agregarCara(posiciones, normales, floatArrayOf(-hx, 0f, hz), floatArrayOf(hx, 0f, hz), floatArrayOf(hx, altoY, hz), floatArrayOf(-hx, altoY, hz), floatArrayOf(0f, 0f, 1f))
        // -Z (atrás)
        agregarCara(posiciones, normales, floatArrayOf(hx, 0f, -hz), floatArrayOf(-hx, 0f, -hz), floatArrayOf(-hx, altoY, -hz), floatArrayOf(hx, altoY, -hz), floatArrayOf(0f, 0f, -1f))
        // +Y (tope)
        agregarCara(posiciones, normales, floatArrayOf(-hx, altoY, hz), floatArrayOf(hx, altoY, hz), floatArrayOf(hx, altoY, -hz), floatArrayOf(-hx, altoY, -hz), floatArrayOf(0f, 1f, 0f))
        // -Y (base)
        agregarCara(posiciones, normales, floatArrayOf(-hx, 0f, -hz), floatArrayOf(hx, 0f, -hz), floatArrayOf(hx, 0f, hz), floatArrayOf(-hx, 0f, hz), floatArrayOf(0f, -1f, 0f))
        // -X (izquierda)
        agregarCara(posiciones, normales, floatArrayOf(-hx, 0f, -hz), floatArrayOf(-hx, 0f, hz), floatArrayOf(-hx, altoY, hz), floatArrayOf(-hx, altoY, -hz), floatArrayOf(-1f, 0f, 0f))
        // +X (derecha)
        agregarCara(posiciones, normales, floatArrayOf(hx, 0f, hz), floatArrayOf(hx, 0f, -hz), floatArrayOf(hx, altoY, -hz), floatArrayOf(hx, altoY, hz), floatArrayOf(1f, 0f, 0f))
        return posiciones.toFloatArray() to normales.toFloatArray()
    }

    /**
     * Corners a, b, c, d go in order around the face, which is split along the diagonal a–c.
     */
    private fun agregarCara(
        pos: ArrayList<Float>, norm: ArrayList<Float>,
        a: FloatArray, b: FloatArray, c: FloatArray, d: FloatArray,
        normal: FloatArray,
    ) {
        agregarTriangulo(pos, norm, a[0], a[1], a[2], b[0], b[1], b[2], c[0], c[1], c[2], normal)
        agregarTriangulo(pos, norm, a[0], a[1], a[2], c[0], c[1], c[2], d[0], d[1], d[2], normal)
    }

    private fun agregarTriangulo(
        pos: ArrayList<Float>, norm: ArrayList<Float>,
        x1: Float, y1: Float, z1: Float,
        x2: Float, y2: Float, z2: Float,
        x3: Float, y3: Float, z3: Float,
        normal: FloatArray,
    ) {
        // Normals are repeated per vertex because the two attribute arrays are read in parallel,
        // three floats per vertex.
        pos.addAll(listOf(x1, y1, z1, x2, y2, z2, x3, y3, z3))
        repeat(3) { norm.addAll(listOf(normal[0], normal[1], normal[2])) }
    }

    /**
     * 4 bytes per float in native order, and position 0 so glVertexAttribPointer reads from the
     * start.
     */
    private fun floatBufferDe(datos: FloatArray): FloatBuffer =
        ByteBuffer.allocateDirect(datos.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
            .also { it.put(datos); it.position(0) }

    private fun compilarShader(tipo: Int, codigo: String): Int =
        GLES20.glCreateShader(tipo).also { GLES20.glShaderSource(it, codigo); GLES20.glCompileShader(it) }

    /**
     * Normals pass through without the model matrix, so the lighting turns with the object rather
     * than staying fixed in the scene.
     */
    private val vertexShader = """
        uniform mat4 uMVP;
        attribute vec4 aPosicion;
        attribute vec3 aNormal;
        varying vec3 vNormal;
        void main() {
            gl_Position = uMVP * aPosicion;
            vNormal = aNormal;
        }
    """.trimIndent()

    /**
     * Brightness ranges from 0.45 on faces turned away from the light to 1.0 on faces facing it.
     */
    private val fragmentShader = """
        precision mediump float;
        varying vec3 vNormal;
        uniform vec4 uColor;
        void main() {
            vec3 luz = normalize(vec3(0.4, 0.8, 0.6));
            float difusa = max(dot(normalize(vNormal), luz), 0.0);
            float sombreado = 0.45 + 0.55 * difusa; // nunca queda 100% negro del lado sin luz
            gl_FragColor = vec4(uColor.rgb * sombreado, uColor.a);
        }
    """.trimIndent()
}
