package com.melvebex.app

/**
 * Ajustes de cor do live wallpaper e os temas do painel. Os uniforms do GL e a
 * ColorMatrix derivam da mesma fórmula ([transform]): matriz de saturação →
 * composição sepia → contraste/brilho → ganho de temperatura.
 *
 * Estado codificado como "B,C,S,W,sepia" (CSV) por [Color.encode] e lido por
 * [Color.decode].
 */
object ColorFx {

    /** Componentes do pipeline (todos em faixas amigáveis ao slider do usuário). */
    data class Color(
        val brightness: Int = 0,     // -50 .. +50
        val contrast: Int = 100,     // 50 .. 150
        val saturation: Int = 100,   // 0 .. 200 (100 = neutro)
        val warmth: Int = 0,         // -50 .. +50 (+ = quente, - = frio)
        val sepia: Boolean = false
    ) {
        /**
         * Uses data-class equality, so this is true only when all five fields equal the defaults,
         * as in the "normal" preset.
         */
        val isNeutral: Boolean get() = this == Color()

        fun encode(): String =
            "$brightness,$contrast,$saturation,$warmth,${if (sepia) 1 else 0}"

        companion object {
            fun decode(s: String?): Color {
                // Non-numeric fields are dropped rather than zeroed, so "10,120,x,0,1" yields four
                // values and falls back to defaults.
                val p = s?.split(",")?.mapNotNull { it.trim().toIntOrNull() } ?: return Color()
                if (p.size != 5) return Color()
                // Out-of-range values are clamped, e.g. contrast 200 becomes 150. Sepia is set
                // only when the fifth field is exactly 1.
                return Color(
                    p[0].coerceIn(-50, 50),
                    p[1].coerceIn(50, 150),
                    p[2].coerceIn(0, 200),
                    p[3].coerceIn(-50, 50),
                    p[4] == 1
                )
            }
        }
    }

    /**
     * Devolve a matriz 3x3 de cor `out = M * in + o` em valores de pixel (0..255)
     * e o offset `o`. Para os uniforms do GL divide-se por 255 no fim (ver [glUniforms]).
     */
    fun transform(c: Color): Pair<Array<FloatArray>, FloatArray> {
        // 1) saturação (lumas ITU-R BT.709)
        val s = c.saturation / 100f
        val lr = 0.2126f; val lg = 0.7152f; val lb = 0.0722f
        // Each row sums to 1 because the lumas sum to 1, so greys stay grey at any saturation.
        // With s = 0 all rows are equal, which gives grayscale.
        var m = Array(3) { r ->
            FloatArray(3) { col -> ((1 - s) * arrayOf(lr, lg, lb)[col] + if (r == col) s else 0f) }
        }
        // 2) sepia = composição por cima da saturação
        if (c.sepia) m = mul(SEPIA, m)
        // 3) contraste ao redor do cinza-médio + brilho
        val k = c.contrast / 100f
        // Mid-grey is kept when brightness is 0: 128·k + 128·(1−k) = 128. Contrast 150 gives −64.
        // Each brightness step adds 1.8, so +50 adds 90.
        val off = FloatArray(3) { (128f * (1 - k)) + (1.8f * c.brightness) }
        // 4) temperatura: ganho multiplicativo por canal sobre a cor já
        //    saturada/sepia; +/-50 = +/-20% em R e B, simétrico.
        val warm = c.warmth / 250f
        val gain = floatArrayOf(1f + warm, 1f, 1f - warm)
        for (r in 0..2) {
            for (col in 0..2) m[r][col] *= gain[r] * k
            // The offset gets the same gain, so brightness is also tinted per channel.
            off[r] *= gain[r]
        }
        return m to off
    }

    /** ColorMatrix 4x5 (linhas R,G,B,A) equivalente. Offsets em 0..255. */
    fun colorMatrix(c: Color): FloatArray {
        val (m, off) = transform(c)
        return floatArrayOf(
            m[0][0], m[0][1], m[0][2], 0f, off[0],
            m[1][0], m[1][1], m[1][2], 0f, off[1],
            m[2][0], m[2][1], m[2][2], 0f, off[2],
            0f, 0f, 0f, 1f, 0f
        )
    }

    /** Uniforms do shader (mat3 column-major + vec3 offset em 0..1). */
    fun glUniforms(c: Color): Pair<FloatArray, FloatArray> {
        val (m, off) = transform(c)
        // mat3 column-major: linha = índice % 3, coluna = índice / 3.
        val mat = FloatArray(9) { m[it % 3][it / 3] }
        // For example, an offset of −64 becomes about −0.251.
        val offset = FloatArray(3) { off[it] / 255f }
        return mat to offset
    }

    /** Matriz sepia, composta como SEPIA * M. */
    private val SEPIA = arrayOf(
        floatArrayOf(0.393f, 0.769f, 0.189f),
        floatArrayOf(0.349f, 0.686f, 0.168f),
        floatArrayOf(0.272f, 0.534f, 0.131f)
    )

    /**
     * Accumulates in Double, then rounds the sum back to Float.
     */
    private fun mul(a: Array<FloatArray>, b: Array<FloatArray>): Array<FloatArray> =
        Array(3) { r -> FloatArray(3) { col -> (0..2).sumOf { (a[r][it] * b[it][col]).toDouble() }.toFloat() } }

    /** Temas: três cores de gradiente + cor de acento (ARGB). */
    data class Theme(
        val g1: Int,
        val g2: Int,
        val g3: Int,
        val accent: Int
    )

    /** id → tema, em ordem de inserção. */
    val THEMES: LinkedHashMap<String, Theme> = linkedMapOf(
        "violet" to Theme(rgb("#A855F7"), rgb("#7C3AED"), rgb("#3B82F6"), rgb("#A78BFA")),
        "ocean" to Theme(rgb("#22D3EE"), rgb("#0EA5E9"), rgb("#2563EB"), rgb("#7DD3FC")),
        "sunset" to Theme(rgb("#FB923C"), rgb("#F43F5E"), rgb("#A855F7"), rgb("#FDBA74")),
        "emerald" to Theme(rgb("#34D399"), rgb("#10B981"), rgb("#0EA5E9"), rgb("#6EE7B7")),
        "rose" to Theme(rgb("#F472B6"), rgb("#EC4899"), rgb("#8B5CF6"), rgb("#F9A8D4")),
        "graphite" to Theme(rgb("#9CA3AF"), rgb("#6B7280"), rgb("#374151"), rgb("#D1D5DB"))
    )

    const val DEFAULT_THEME = "violet"

    // "#RRGGBB" → ARGB opaco.
    private fun rgb(hex: String): Int = (hex.removePrefix("#").toLong(16) or 0xFF000000L).toInt()

    /** Presets rápidos. */
    val PRESETS: LinkedHashMap<String, Color> = linkedMapOf(
        "normal" to Color(),
        "vivid" to Color(contrast = 112, saturation = 150),
        "dark" to Color(brightness = -28, contrast = 105, saturation = 95),
        "warm" to Color(brightness = 4, contrast = 100, saturation = 110, warmth = 40),
        "cool" to Color(contrast = 100, saturation = 105, warmth = -40),
        "bw" to Color(contrast = 110, saturation = 0),
        "sepia" to Color(sepia = true)
    )
}
