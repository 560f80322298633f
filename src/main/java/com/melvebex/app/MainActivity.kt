package com.melvebex.app

import android.app.Activity
import android.app.AlertDialog
import android.app.WallpaperManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.provider.Settings
import android.view.LayoutInflater
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import java.io.File
import java.io.FileOutputStream
import java.text.DateFormat
import java.util.Date

class MainActivity : Activity() {

    private lateinit var current: TextView
    private lateinit var status: TextView
    private lateinit var preview: TextureView
    private lateinit var previewBox: View
    private lateinit var btnPick: Button
    private lateinit var btnApply: Button
    private lateinit var ui: PremiumUi

    private val reqVideo = 1001
    private val reqApply = 2002

    private var previewPlayer: MediaPlayer? = null
    private var previewPath: String? = null
    private var previewSurface: Surface? = null

    private var awaitingApply = false
    private var resumed = false

    private val main = Handler(Looper.getMainLooper())

    /** Mientras hay un cobro pendiente, sondea la cuenta cada 5 segundos hasta que Premium
     *  se activa. Se detiene solo si no hay cobro pendiente o la actividad no está visible. */
    private val checkoutPoll = object : Runnable {
        override fun run() {
            if (!resumed) return
            // Con Premium ya activo no hay nada que sondear.
            if (Premium.active(this@MainActivity)) return
            if (System.currentTimeMillis() > Prefs.getCheckoutUntil(this@MainActivity)) return
            Thread {
                Premium.refresh(this@MainActivity)
                runOnUiThread {
                    when {
                        Premium.active(this@MainActivity) -> {
                            Prefs.setCheckoutUntil(this@MainActivity, 0)
                            onPremiumChanged(getString(R.string.activated))
                        }
                        resumed -> main.postDelayed(this, 5_000)
                    }
                }
            }.start()
        }
    }

    /** Actualización descargada que espera el permiso de "Instalar apps desconocidas".
     *  null = nada pendiente. Se reintenta en onResume. */
    private var pendingApk: File? = null
    @Volatile
    private var downloadCancelled = false

    private fun appVersion(): String = try {
        @Suppress("DEPRECATION")
        packageManager.getPackageInfo(packageName, 0).versionName ?: "0"
    } catch (e: Exception) { "0" }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        current = findViewById(R.id.current)
        status = findViewById(R.id.status)
        preview = findViewById(R.id.videoPreview)
        previewBox = findViewById(R.id.previewBox)
        btnPick = findViewById(R.id.btnPick)
        btnApply = findViewById(R.id.btnApply)

        preview.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(st: SurfaceTexture, w: Int, h: Int) {
                startPreview()
            }
            override fun onSurfaceTextureSizeChanged(st: SurfaceTexture, w: Int, h: Int) {}
            override fun onSurfaceTextureDestroyed(st: SurfaceTexture): Boolean {
                releasePreview()
                return true
            }
            override fun onSurfaceTextureUpdated(st: SurfaceTexture) {}
        }

        btnPick.setOnClickListener { pickVideo() }
        btnApply.setOnClickListener { applyWallpaper() }
        findViewById<Button>(R.id.btnHelp).setOnClickListener { showTutorial(force = true) }

        // Panel LiveWall Pro: color, tema y la pantalla de activación.
        ui = PremiumUi(this)
        findViewById<Button>(R.id.btnColors).setOnClickListener { ui.showColors() }
        findViewById<Button>(R.id.btnTheme).setOnClickListener { ui.showTheme() }
        findViewById<View>(R.id.proBadge).setOnClickListener {
            if (!Premium.active(this)) ui.showPremium()
        }
        applyTheme(rebuild = false)

        // Tutorial solo la primera vez que se abre la app (después solo con el botón ?).
        val firstRun = !Prefs.isTutorialSeen(this)
        if (firstRun) showTutorial(force = false)

        updateUi()

        // Un solo hilo para todo lo que va a la red en segundo plano: avisar al backend
        // que la app está viva, refrescar la cuenta de Premium (suscripción vencida,
        // precios del checkout) y mirar si hay actualización.
        Thread {
            LiveWallApi.pingDaily(this, appVersion())
            refreshPremium()

            // No molestamos a quien acaba de instalar: esta vez ya está al día.
            if (firstRun) return@Thread
            val info = LiveWallApi.latest() ?: return@Thread
            if (LiveWallApi.isNewer(info.version, appVersion())) {
                runOnUiThread {
                    if (!isFinishing && !isDestroyed) showUpdateDialog(info)
                }
            }
        }.start()
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        updateUi()
        // Hay un cobro en curso: sondeo cada 5 segundos hasta que se active Premium.
        main.removeCallbacks(checkoutPoll)
        if (System.currentTimeMillis() < Prefs.getCheckoutUntil(this)) main.post(checkoutPoll)
        if (preview.isAvailable) startPreview()
        if (awaitingApply && isWallpaperApplied()) {
            awaitingApply = false
            toast(getString(R.string.toast_applied))
        }
        // Si había una actualización esperando el permiso de instalación y ya se concedió,
        // lanzamos el instalador sin que el usuario tenga que reintentar.
        pendingApk?.let { apk ->
            if (canInstallUpdates()) { pendingApk = null; installUpdate(apk) }
        }
    }

    override fun onPause() {
        resumed = false
        main.removeCallbacks(checkoutPoll)
        releasePreview()
        super.onPause()
    }

    override fun onDestroy() {
        releasePreview()
        super.onDestroy()
    }

    // ---- Vista previa (reproduce la copia interna directamente) ----

    private fun startPreview() {
        val path = Prefs.getVideoPath(this)
        if (path == null || !File(path).exists() || !preview.isAvailable) return
        if (previewPlayer != null && previewPath == path) return
        releasePreview()
        try {
            val mp = MediaPlayer()
            previewSurface = Surface(preview.surfaceTexture)
            mp.setSurface(previewSurface)
            // Un TextureView estira el video a su tamaño; con el tamaño real del video
            // se puede recortar centrado sin deformarlo.
            mp.setOnVideoSizeChangedListener { _, w, h -> fitPreview(w, h) }
            mp.setDataSource(path)
            mp.isLooping = true
            // La vista previa va siempre sin sonido.
            mp.setVolume(0f, 0f)
            mp.setOnPreparedListener { it.start() }
            mp.setOnErrorListener { _, _, _ -> true }
            mp.prepareAsync()
            previewPlayer = mp
            previewPath = path
            applyPreviewColor()
        } catch (e: Exception) {
            e.printStackTrace()
            releasePreview()
        }
    }

    private fun releasePreview() {
        try { previewPlayer?.release() } catch (e: Exception) { /* ignore */ }
        previewPlayer = null
        previewPath = null
        previewSurface?.release()
        previewSurface = null
    }

    // ---- Selección de video ----

    private fun pickVideo() {
        // Sin permiso para cambiar el video se abre la pantalla de pago en vez del selector.
        if (!Premium.canChangeVideo(this)) { ui.showPremium("change"); return }
        val pick = Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
        pick.type = "video/*"
        try {
            startActivityForResult(pick, reqVideo)
        } catch (e: Exception) {
            // Si no hay app que atienda el PICK directo, se usa el selector de archivos.
            val chooser = Intent(Intent.ACTION_GET_CONTENT).apply {
                addCategory(Intent.CATEGORY_OPENABLE)
                type = "video/*"
            }
            startActivityForResult(
                Intent.createChooser(chooser, getString(R.string.chooser_title)),
                reqVideo
            )
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            reqVideo -> {
                if (resultCode == RESULT_OK && data != null) {
                    data.data?.let { importVideo(it) }
                }
            }
            reqApply -> {
                updateUi()
                if (isWallpaperApplied()) {
                    awaitingApply = false
                    toast(getString(R.string.toast_applied))
                }
            }
        }
    }

    // ---- Copia el video a almacenamiento interno y lo guarda como fondo ----

    private fun importVideo(uri: Uri) {
        toast(getString(R.string.toast_importing))
        btnPick.isEnabled = false
        // Libera el reproductor de la vista previa antes de reemplazar la copia.
        releasePreview()
        Thread {
            try {
                val name = queryName(uri) ?: "video.mp4"
                val dest = File(filesDir, "wallpaper_" + System.currentTimeMillis() + ".mp4")
                val stream = contentResolver.openInputStream(uri)
                    ?: throw IllegalStateException("stream nulo")
                stream.use { input ->
                    FileOutputStream(dest).use { output -> input.copyTo(output) }
                }
                // Guarda el nuevo video de fondo.
                Prefs.setVideo(this, dest.absolutePath, name)
                // Marca el uso gratis una vez que el cambio ya se hizo.
                Prefs.setFreeUsed(this)
                cleanupOldVideos(dest.name)
                runOnUiThread {
                    btnPick.isEnabled = true
                    toast(getString(R.string.toast_changed))
                    updateUi()
                    if (preview.isAvailable) startPreview()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                runOnUiThread {
                    btnPick.isEnabled = true
                    toast(getString(R.string.toast_import_fail))
                    if (preview.isAvailable) startPreview()
                }
            }
        }.start()
    }

    /** Borra copias viejas del fondo para no acumular espacio; conserva solo `keep`. */
    private fun cleanupOldVideos(keep: String) {
        val files = filesDir.listFiles() ?: return
        for (f in files) {
            if (f.name.startsWith("wallpaper") && f.name != keep) {
                try { f.delete() } catch (e: Exception) { /* ignore */ }
            }
        }
    }

    private fun queryName(uri: Uri): String? {
        return try {
            contentResolver.query(uri, null, null, null, null)?.use { c ->
                val idx = c.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                if (idx >= 0 && c.moveToFirst()) c.getString(idx) else null
            }
        } catch (e: Exception) { null }
    }

    // ---- Aplicar fondo ----

    private fun applyWallpaper() {
        if (Prefs.getVideoPath(this) == null) {
            toast(getString(R.string.toast_pick_first))
            return
        }
        if (isWallpaperApplied()) {
            toast(getString(R.string.toast_already))
            return
        }
        val i = Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER).apply {
            putExtra(
                WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                ComponentName(this@MainActivity, VideoWallpaperService::class.java)
            )
        }
        awaitingApply = true
        try {
            startActivityForResult(i, reqApply)
        } catch (e: Exception) {
            // Respaldo: selector general de fondos en vivo.
            try {
                startActivity(Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER))
            } catch (e2: Exception) {
                awaitingApply = false
                toast(getString(R.string.toast_no_chooser))
            }
        }
    }

    private fun isWallpaperApplied(): Boolean {
        return try {
            val info = WallpaperManager.getInstance(this).wallpaperInfo
            info?.component == ComponentName(this, VideoWallpaperService::class.java)
        } catch (e: Exception) {
            false
        }
    }

    // ---- Actualización desde el backend ------------------------

    private fun showUpdateDialog(info: LiveWallApi.AppVersion) {
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_update, null)
        val box = view.findViewById<View>(R.id.boxInfo)
        val boxDl = view.findViewById<View>(R.id.boxProgress)
        val statusTv = view.findViewById<TextView>(R.id.tvStatus)
        val pctTv = view.findViewById<TextView>(R.id.tvPercent)
        val pbar = view.findViewById<ProgressBar>(R.id.progress)
        val updBtn = view.findViewById<Button>(R.id.btnUpdate)
        val laterTv = view.findViewById<TextView>(R.id.tvLater)
        view.findViewById<TextView>(R.id.tvVersion).text = "v${info.version}"
        if (info.changelog.isNotBlank()) {
            view.findViewById<View>(R.id.tvNoChangelog).visibility = View.GONE
            view.findViewById<View>(R.id.tvChangelogLabel).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.tvChangelog).apply {
                visibility = View.VISIBLE
                text = info.changelog
            }
        }
        val d = AlertDialog.Builder(this).setView(view).setCancelable(false).create()
        d.window?.setBackgroundDrawableResource(android.R.color.transparent)
        d.show()

        laterTv.setOnClickListener { downloadCancelled = true; d.dismiss() }

        updBtn.setOnClickListener {
            box.visibility = View.GONE
            updBtn.visibility = View.GONE
            laterTv.text = getString(R.string.upd_cancel)
            boxDl.visibility = View.VISIBLE
            downloadCancelled = false
            Thread {
                val dest = ApkProvider.apkFile(this)
                try {
                    dest.delete() // por si quedó algo a medias de un intento anterior
                    LiveWallApi.download(info.downloadUrl, dest, { downloadCancelled }) { done, total ->
                        runOnUiThread {
                            if (total > 0) {
                                val pct = (100 * done / total).toInt()
                                pbar.progress = pct
                                pctTv.text = "$pct%"
                                statusTv.text = getString(R.string.upd_progress, done / 1048576.0, total / 1048576.0)
                            } else {
                                statusTv.text = getString(R.string.upd_progress_unknown, done / 1048576.0)
                            }
                        }
                    }
                    runOnUiThread {
                        pbar.progress = 100; pctTv.text = "100%"
                        statusTv.text = getString(R.string.upd_done)
                        view.postDelayed({ d.dismiss(); installUpdate(dest) }, 600)
                    }
                } catch (e: Exception) {
                    dest.delete() // por si quedó a medias
                    // Cancelar a propósito (laterTv) no es un error que mostrar.
                    if (downloadCancelled) return@Thread
                    runOnUiThread {
                        d.dismiss()
                        AlertDialog.Builder(this)
                            .setTitle(R.string.upd_fail_title)
                            .setMessage(R.string.upd_fail_msg)
                            .setPositiveButton(R.string.ok, null).show()
                    }
                }
            }.start()
        }
    }

    /** Desde API 26 instalar exige el permiso de "Instalar apps desconocidas". */
    private fun canInstallUpdates(): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.O || packageManager.canRequestPackageInstalls()

    /** Lanza el instalador del sistema. Sin permiso, abre la pantalla de Ajustes para
     *  concederlo y deja la actualización pendiente hasta volver a la app. */
    private fun installUpdate(apk: File) {
        if (!canInstallUpdates()) {
            pendingApk = apk
            toast(getString(R.string.upd_allow))
            try {
                startActivity(
                    Intent(
                        Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                        Uri.parse("package:$packageName")
                    )
                )
            } catch (e: Exception) {
                // Sin esa pantalla de Ajustes, al menos deja un aviso.
                toast(getString(R.string.upd_allow_manual))
            }
            return
        }
        try {
            startActivity(ApkProvider.installIntent(this))
        } catch (e: Exception) {
            // Sin app que pueda instalar el paquete.
            toast(getString(R.string.upd_no_installer))
        }
    }

    // ---- Premium ----

    /** Refresca el estado contra el backend si toca y avisa si Premium se perdió; además
     *  recarga los precios si tienen más de un día. */
    private fun refreshPremium() {
        if (Premium.refreshDue(this) && Premium.refresh(this)) {
            runOnUiThread {
                if (!isFinishing) onPremiumChanged(getString(R.string.premium_lost), warn = true)
            }
        }
        // Los precios vienen del servidor; se piden una vez al día, no en cada apertura.
        val prices = Premium.prices(this)
        if (prices == null || System.currentTimeMillis() - prices.optLong("at") > 24 * 60 * 60 * 1000) {
            Premium.loadPrices(this)
        }
        runOnUiThread { if (!isFinishing) updatePremiumCard() }
    }

    /** Abre el checkout en el navegador y deja armado durante 15 minutos el sondeo que
     *  activa Premium al volver. */
    fun startCheckout() {
        Prefs.setCheckoutUntil(this, System.currentTimeMillis() + 15 * 60 * 1000)
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(Premium.checkoutUrl(this))))
        } catch (e: Exception) {
            toast(getString(R.string.toast_no_browser))
        }
    }

    /** El estado de Premium cambió: refresca todo lo que depende de él y avisa con un mensaje. */
    fun onPremiumChanged(notice: String, warn: Boolean = false) {
        applyTheme(rebuild = false)
        applyPreviewColor()
        updateUi()
        findViewById<TextView>(R.id.proNotice).apply {
            text = notice
            setTextColor(getColor(if (warn) R.color.sun else R.color.success))
            visibility = View.VISIBLE
        }
    }

    /** Abre el portal de gestión de la suscripción en el navegador. */
    private fun openManage() {
        Thread {
            val url = Premium.portalUrl(this)
            runOnUiThread {
                if (url == null) {
                    toast(getString(R.string.err_network))
                    return@runOnUiThread
                }
                try { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
                catch (e: Exception) { toast(getString(R.string.toast_no_browser)) }
            }
        }.start()
    }

    private fun copyKey(key: String) {
        val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cm.setPrimaryClip(ClipData.newPlainText("LiveWall", key))
        toast(getString(R.string.pro_copied))
    }

    /** Pinta la vista previa con la matriz de la paleta. */
    fun applyPreviewColor() {
        val c = Prefs.getColor(this)
        if (c.isNeutral || !Premium.active(this)) {
            preview.setLayerType(View.LAYER_TYPE_NONE, null)
        } else {
            val paint = Paint().apply {
                colorFilter = ColorMatrixColorFilter(ColorMatrix(ColorFx.colorMatrix(c)))
            }
            // El filtro de color se aplica a través de una capa de hardware.
            preview.setLayerType(View.LAYER_TYPE_HARDWARE, paint)
        }
    }

    /** Escala la vista previa por `centerCrop` según el tamaño real del video, recortando
     *  por donde sobra en vez de deformarlo. Se ejecuta en el hilo de la UI vía `post`. */
    private fun fitPreview(vw: Int, vh: Int) {
        if (vw <= 0 || vh <= 0) return
        preview.post {
            val pw = preview.width.toFloat()
            val ph = preview.height.toFloat()
            if (pw <= 0f || ph <= 0f) return@post
            // Escala que hace que el video cubra por entero la caja y recorta lo que
            // sobra de su lado más largo, sin distorsionar proporción (centerCrop).
            val s = maxOf(pw / vw, ph / vh)
            val m = Matrix().apply {
                setScale(s * vw / pw, s * vh / ph, pw / 2f, ph / 2f)
            }
            preview.setTransform(m)
        }
    }

    /** La barra y los botones se pintan con el tema; sin Premium se usa "violet". */
    fun applyTheme(rebuild: Boolean = true) {
        val name = if (Premium.active(this)) Prefs.getTheme(this) else ColorFx.DEFAULT_THEME
        val theme = ColorFx.THEMES[name] ?: ColorFx.THEMES.getValue(ColorFx.DEFAULT_THEME)

        findViewById<View>(R.id.gradBar).background = ui.gradient(theme)
        // El color de acento tiñe los títulos "txtWall" y "labelVideo".
        findViewById<TextView>(R.id.txtWall).setTextColor(theme.accent)
        findViewById<TextView>(R.id.labelVideo).setTextColor(theme.accent)
        btnApply.background = ui.primaryButton(theme)
        for (id in listOf(R.id.btnColors, R.id.btnTheme)) {
            findViewById<View>(id).background = ui.secondaryButton(theme)
        }
        window.statusBarColor = getColor(R.color.header)

        if (rebuild) updateUi()
    }

    private fun updatePremiumCard() {
        val active = Premium.active(this)
        val lock = if (active) "" else "  🔒"
        findViewById<Button>(R.id.btnColors).text = getString(R.string.colors_btn) + lock
        findViewById<Button>(R.id.btnTheme).text = getString(R.string.theme_btn) + lock

        findViewById<TextView>(R.id.proBadge).apply {
            text = "👑 " + getString(R.string.pro_badge)
            setTextColor(getColor(if (active) R.color.paypal else R.color.text_secondary))
        }

        val title = findViewById<TextView>(R.id.proTitle)
        val msg = findViewById<TextView>(R.id.proText)
        val b1 = findViewById<Button>(R.id.btnPro1)
        val b2 = findViewById<Button>(R.id.btnPro2)
        val key = Prefs.getLicenseKey(this)

        if (!active) {
            title.text = getString(R.string.pro_card_title)
            val prices = Premium.prices(this)
            val price = prices?.let {
                getString(
                    R.string.pro_from,
                    Premium.formatPrice(it.optString("currency"), it.optLong("monthly"))
                )
            }
            msg.text = listOfNotNull(getString(R.string.pro_card_text), price).joinToString("\n")
            b1.text = "👑  " + getString(R.string.pro_subscribe)
            b1.setOnClickListener { ui.showPremium() }
            b2.text = getString(R.string.pro_have_key)
            b2.visibility = View.VISIBLE
            b2.setOnClickListener { ui.showPremium(openedActivate = true) }
            return
        }

        title.text = getString(R.string.pro_active_title)
        val info = Premium.info(this)
        val kind = info.optString("kind")
        val line = if (kind == "lifetime") getString(R.string.pro_lifetime) else {
            val plan = info.optString("plan")
            val until = DateFormat.getDateInstance(DateFormat.MEDIUM)
                .format(Date(info.optLong("expires_at")))
            getString(
                if (plan == "yearly") R.string.pro_sub_yearly else R.string.pro_sub_monthly,
                until
            )
        }
        msg.text = if (key != null) {
            "$line\n" + getString(R.string.pro_key, key.take(8) + "…" + key.takeLast(4))
        } else line

        // Acciones posibles para este estado; las dos cajas las comparten.
        val manageable = info.optBoolean("manageable")
        val actions = buildList {
            if (manageable) add(getString(R.string.pro_manage) to { openManage() })
            if (key != null) add(getString(R.string.pro_copy_key) to { copyKey(key) })
        }
        listOf(b1, b2).forEachIndexed { i, b ->
            val action = actions.getOrNull(i)
            b.visibility = if (action == null) View.GONE else View.VISIBLE
            if (action != null) {
                b.text = action.first
                b.setOnClickListener { action.second() }
            }
        }
    }

    // ---- Tutorial ----

    private fun showTutorial(force: Boolean) {
        AlertDialog.Builder(this)
            .setTitle(R.string.tutorial_title)
            .setMessage(R.string.tutorial_msg)
            .setPositiveButton(R.string.tutorial_ok) { d, _ ->
                Prefs.setTutorialSeen(this)
                d.dismiss()
            }
            .show()
    }

    // ---- UI ----

    private fun updateUi() {
        val name = Prefs.getVideoName(this)
        val path = Prefs.getVideoPath(this)
        val hasVideo = name != null && path != null && File(path).exists()

        if (hasVideo) {
            current.text = getString(R.string.status_current, name)
            btnPick.text = getString(R.string.btn_change)
            btnPick.setBackgroundResource(R.drawable.btn_secondary)
            status.visibility = View.VISIBLE
            btnApply.isEnabled = true
            previewBox.visibility = View.VISIBLE

            val applied = isWallpaperApplied()
            status.text = if (applied) getString(R.string.status_applied) else getString(R.string.status_ready)
            status.setTextColor(getColor(if (applied) R.color.success else R.color.text_secondary))
        } else {
            current.text = getString(R.string.status_none)
            btnPick.text = getString(R.string.btn_select)
            btnPick.setBackgroundResource(R.drawable.btn_primary)
            status.visibility = View.GONE
            btnApply.isEnabled = false
            previewBox.visibility = View.GONE
        }
        updatePremiumCard()
    }

    private fun toast(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }
}
