package com.melvebex.app

import android.content.SharedPreferences
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLSurface
import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.service.wallpaper.WallpaperService
import android.view.Surface
import android.view.SurfaceHolder
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * O live wallpaper: reproduz a cópia escolhida (Prefs.getVideoPath) em loop e sem som. Cada
 * quadro do vídeo chega numa textura externa e é desenhado por GL com os uniforms de
 * [ColorFx.glUniforms]: a cor salva com Premium, a neutra sem ele.
 */
class VideoWallpaperService : WallpaperService() {

    override fun onCreateEngine(): Engine = VideoEngine()

    inner class VideoEngine : Engine(), SharedPreferences.OnSharedPreferenceChangeListener {
        private val ctx = this@VideoWallpaperService
        private val prefs = Prefs.prefs(ctx)

        /** O player da cópia atual; null sem vídeo ou sem superfície. */
        internal var player: MediaPlayer? = null
        private var prepared = false
        private var visible = false

        private var display: EGLDisplay? = null
        private var eglContext: EGLContext? = null
        private var eglSurface: EGLSurface? = null
        private var program = 0
        private var uniformAt = IntArray(3)
        private var texture: SurfaceTexture? = null
        private var videoSurface: Surface? = null
        private val texMatrix = FloatArray(16)
        private var uniforms = ColorFx.glUniforms(ColorFx.Color())

        override fun onCreate(surfaceHolder: SurfaceHolder) {
            super.onCreate(surfaceHolder)
            prefs.registerOnSharedPreferenceChangeListener(this)
            loadColor()
        }

        override fun onDestroy() {
            prefs.unregisterOnSharedPreferenceChangeListener(this)
            release()
            super.onDestroy()
        }

        override fun onSurfaceCreated(holder: SurfaceHolder) {
            super.onSurfaceCreated(holder)
            initGl(holder)
            play()
        }

        override fun onSurfaceDestroyed(holder: SurfaceHolder) {
            release()
            super.onSurfaceDestroyed(holder)
        }

        override fun onVisibilityChanged(visible: Boolean) {
            this.visible = visible
            val mp = player ?: return
            if (!prepared) return
            if (visible) mp.start() else mp.pause()
        }

        /** Um vídeo novo toca a nova cópia; cor ou licença novas mudam os uniforms. */
        override fun onSharedPreferenceChanged(sp: SharedPreferences, key: String?) {
            when (key) {
                Prefs.KEY_VIDEO_PATH -> play()
                Prefs.KEY_COLOR, Prefs.KEY_LICENSE_TOKEN -> loadColor()
            }
        }

        private fun loadColor() {
            val c = if (Premium.active(ctx)) Prefs.getColor(ctx) else ColorFx.Color()
            uniforms = ColorFx.glUniforms(c)
        }

        /** (Re)inicia o player na cópia atual; sem vídeo ou sem superfície nada toca. */
        private fun play() {
            stopPlayer()
            val surface = videoSurface ?: return
            val path = Prefs.getVideoPath(ctx)
            if (path == null || !File(path).exists()) return
            try {
                val mp = MediaPlayer()
                mp.setSurface(surface)
                mp.setDataSource(path)
                mp.isLooping = true
                mp.setVolume(0f, 0f)
                mp.setOnPreparedListener {
                    prepared = true
                    if (visible) it.start()
                }
                mp.setOnErrorListener { _, _, _ -> true }
                mp.prepareAsync()
                player = mp
            } catch (e: Exception) {
                e.printStackTrace()
                stopPlayer()
            }
        }

        private fun stopPlayer() {
            try { player?.release() } catch (e: Exception) { /* ignore */ }
            player = null
            prepared = false
        }

        // ---- GL: EGL na superfície do wallpaper, o vídeo como textura externa ----

        private fun initGl(holder: SurfaceHolder) {
            val d = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
            val version = IntArray(2)
            EGL14.eglInitialize(d, version, 0, version, 1)
            val configs = arrayOfNulls<EGLConfig>(1)
            EGL14.eglChooseConfig(d, intArrayOf(
                EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_NONE
            ), 0, configs, 0, 1, IntArray(1), 0)
            eglContext = EGL14.eglCreateContext(d, configs[0], EGL14.EGL_NO_CONTEXT,
                intArrayOf(EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE), 0)
            eglSurface = EGL14.eglCreateWindowSurface(d, configs[0], holder.surface, intArrayOf(EGL14.EGL_NONE), 0)
            EGL14.eglMakeCurrent(d, eglSurface, eglSurface, eglContext)
            display = d

            program = GLES20.glCreateProgram()
            for ((type, src) in listOf(GLES20.GL_VERTEX_SHADER to VERTEX, GLES20.GL_FRAGMENT_SHADER to FRAGMENT)) {
                val s = GLES20.glCreateShader(type)
                GLES20.glShaderSource(s, src)
                GLES20.glCompileShader(s)
                GLES20.glAttachShader(program, s)
            }
            GLES20.glLinkProgram(program)
            // Programa, locais e vértices ficam no contexto: cada quadro só muda os uniforms.
            GLES20.glUseProgram(program)
            uniformAt = listOf("uTexM", "uM", "uO").map { GLES20.glGetUniformLocation(program, it) }.toIntArray()
            // x, y, u, v por vértice: 16 bytes.
            for ((name, at) in listOf("aPos" to 0, "aTex" to 2)) {
                val h = GLES20.glGetAttribLocation(program, name)
                QUAD.position(at)
                GLES20.glVertexAttribPointer(h, 2, GLES20.GL_FLOAT, false, 16, QUAD)
                GLES20.glEnableVertexAttribArray(h)
            }

            val tex = IntArray(1)
            GLES20.glGenTextures(1, tex, 0)
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, tex[0])
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
            // Sem handler, os quadros chegam no looper desta thread, onde o contexto é atual.
            val st = SurfaceTexture(tex[0])
            st.setOnFrameAvailableListener { draw() }
            texture = st
            videoSurface = Surface(st)
        }

        private fun draw() {
            val st = texture ?: return
            st.updateTexImage()
            st.getTransformMatrix(texMatrix)
            val frame = surfaceHolder.surfaceFrame
            GLES20.glViewport(0, 0, frame.width(), frame.height())
            GLES20.glUniformMatrix4fv(uniformAt[0], 1, false, texMatrix, 0)
            GLES20.glUniformMatrix3fv(uniformAt[1], 1, false, uniforms.first, 0)
            GLES20.glUniform3fv(uniformAt[2], 1, uniforms.second, 0)
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
            EGL14.eglSwapBuffers(display, eglSurface)
        }

        /** Solta o player, a textura e o contexto EGL. */
        private fun release() {
            stopPlayer()
            videoSurface?.release()
            videoSurface = null
            texture?.release()
            texture = null
            display?.let { d ->
                EGL14.eglMakeCurrent(d, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)
                EGL14.eglDestroySurface(d, eglSurface)
                EGL14.eglDestroyContext(d, eglContext)
            }
            display = null
        }
    }

    private companion object {
        val QUAD = ByteBuffer.allocateDirect(64).order(ByteOrder.nativeOrder()).asFloatBuffer()
            .put(floatArrayOf(-1f, -1f, 0f, 0f, 1f, -1f, 1f, 0f, -1f, 1f, 0f, 1f, 1f, 1f, 1f, 1f))

        const val VERTEX = """
            attribute vec4 aPos;
            attribute vec2 aTex;
            uniform mat4 uTexM;
            varying vec2 vTex;
            void main() {
                gl_Position = aPos;
                vTex = (uTexM * vec4(aTex, 0.0, 1.0)).xy;
            }
        """

        // A mesma fórmula da ColorMatrix da prévia: out = M * in + o.
        const val FRAGMENT = """
            #extension GL_OES_EGL_image_external : require
            precision mediump float;
            uniform samplerExternalOES uTex;
            uniform mat3 uM;
            uniform vec3 uO;
            varying vec2 vTex;
            void main() {
                vec4 c = texture2D(uTex, vTex);
                gl_FragColor = vec4(clamp(uM * c.rgb + uO, 0.0, 1.0), c.a);
            }
        """
    }
}
