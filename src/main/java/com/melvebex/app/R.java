package com.melvebex.app;

public final class R {
    private R() { }

    public static final class color {
        public static int accent = 2130771968;
        public static int bg = 2130771969;
        public static int btn_apply_text = 2130771970;
        public static int disabled = 2130771971;
        public static int disabled_text = 2130771972;
        public static int grad_center = 2130771973;
        public static int grad_end = 2130771974;
        public static int grad_start = 2130771975;
        public static int header = 2130771976;
        public static int ic_launcher_background = 2130771977;
        public static int on_primary = 2130771978;
        public static int paypal = 2130771979;
        public static int paypal_text = 2130771980;
        public static int primary = 2130771981;
        public static int ripple = 2130771982;
        public static int stroke = 2130771983;
        public static int success = 2130771984;
        public static int sun = 2130771985;
        public static int surface = 2130771986;
        public static int surface_variant = 2130771987;
        public static int text_primary = 2130771988;
        public static int text_secondary = 2130771989;

        private color() { }
    }

    /** Drawable id holders (R.drawable.*) */
    public static final class drawable {
        public static int bg_card = 2130837504;
        public static int bg_card_pro = 2130837505;
        public static int bg_changelog_box = 2130837506;
        public static int bg_gradient_bar = 2130837507;
        public static int bg_header = 2130837508;
        public static int bg_preview = 2130837509;
        public static int bg_pro_badge = 2130837510;
        public static int bg_status_pill = 2130837511;
        public static int bg_update_dialog = 2130837512;
        public static int bg_update_header = 2130837513;
        public static int bg_update_icon = 2130837514;
        public static int bg_version_badge = 2130837515;
        public static int btn_ghost = 2130837516;
        public static int btn_paypal = 2130837517;
        public static int btn_primary = 2130837518;
        public static int btn_secondary = 2130837519;
        public static int ic_launcher_background = 2130837520;
        public static int ic_launcher_foreground = 2130837521;
        public static int ic_update_arrow = 2130837522;
        public static int logo_livewall = 2130837523;
        public static int progress_update = 2130837524;

        private drawable() { }
    }

    /** View id holders */
    public static final class id {
        public static int boxInfo = 2130903040;
        public static int boxProgress = 2130903041;
        public static int btnApply = 2130903042;
        public static int btnColors = 2130903043;
        public static int btnHelp = 2130903044;
        public static int btnPick = 2130903045;
        public static int btnPro1 = 2130903046;
        public static int btnPro2 = 2130903047;
        public static int btnTheme = 2130903048;
        public static int btnUpdate = 2130903049;
        public static int current = 2130903050;
        public static int gradBar = 2130903051;
        public static int labelVideo = 2130903052;
        public static int previewBox = 2130903053;
        public static int proBadge = 2130903054;
        public static int proCard = 2130903055;
        public static int proNotice = 2130903056;
        public static int proText = 2130903057;
        public static int proTitle = 2130903058;
        public static int progress = 2130903059;
        public static int status = 2130903060;
        public static int tvChangelog = 2130903061;
        public static int tvChangelogLabel = 2130903062;
        public static int tvLater = 2130903063;
        public static int tvNoChangelog = 2130903064;
        public static int tvPercent = 2130903065;
        public static int tvStatus = 2130903066;
        public static int tvVersion = 2130903067;
        public static int txtWall = 2130903068;
        public static int videoPreview = 2130903069;

        private id() { }
    }

    public static final class layout {
        /** Layout R.layout.* ids */
        public static int activity_main = 2130968576;
        public static int dialog_update = 2130968577;

        private layout() { }
    }

    /** String ids (R.string.*) */
    public static final class string {
        public static int activate = 2131099648;
        public static int activated = 2131099649;
        public static int activated_moved = 2131099650;
        public static int activating = 2131099651;
        public static int app_name = 2131099652;
        public static int benefit1 = 2131099653;
        public static int benefit2 = 2131099654;
        public static int benefit3 = 2131099655;
        public static int brightness = 2131099656;
        public static int btn_apply = 2131099657;
        public static int btn_change = 2131099658;
        public static int btn_donate = 2131099659;
        public static int btn_help = 2131099660;
        public static int btn_select = 2131099661;
        public static int chooser_title = 2131099662;
        public static int close = 2131099663;
        public static int colors_btn = 2131099664;
        public static int colors_presets = 2131099665;
        public static int colors_title = 2131099666;
        public static int contrast = 2131099667;
        public static int dlg_pro_title = 2131099668;
        public static int dlg_why_change = 2131099669;
        public static int dlg_why_feature = 2131099670;
        public static int err_bad_request = 2131099671;
        public static int err_expired = 2131099672;
        public static int err_network = 2131099673;
        public static int err_not_found = 2131099674;
        public static int err_rate_limited = 2131099675;
        public static int err_revoked = 2131099676;
        public static int err_too_many_moves = 2131099677;
        public static int err_unavailable = 2131099678;
        public static int header_tagline = 2131099679;
        public static int label_video = 2131099680;
        public static int ok = 2131099681;
        public static int or_key = 2131099682;
        public static int per_month = 2131099683;
        public static int per_year = 2131099684;
        public static int plan_monthly = 2131099685;
        public static int plan_yearly = 2131099686;
        public static int premium_lost = 2131099687;
        public static int preset_bw = 2131099688;
        public static int preset_cool = 2131099689;
        public static int preset_dark = 2131099690;
        public static int preset_normal = 2131099691;
        public static int preset_sepia = 2131099692;
        public static int preset_vivid = 2131099693;
        public static int preset_warm = 2131099694;
        public static int pro_active_title = 2131099695;
        public static int pro_badge = 2131099696;
        public static int pro_card_text = 2131099697;
        public static int pro_card_title = 2131099698;
        public static int pro_copied = 2131099699;
        public static int pro_copy_key = 2131099700;
        public static int pro_from = 2131099701;
        public static int pro_have_key = 2131099702;
        public static int pro_key = 2131099703;
        public static int pro_lifetime = 2131099704;
        public static int pro_manage = 2131099705;
        public static int pro_sub_monthly = 2131099706;
        public static int pro_sub_yearly = 2131099707;
        public static int pro_subscribe = 2131099708;
        public static int reset = 2131099709;
        public static int saturation = 2131099710;
        public static int status_applied = 2131099711;
        public static int status_current = 2131099712;
        public static int status_none = 2131099713;
        public static int status_ready = 2131099714;
        public static int support_text = 2131099715;
        public static int support_title = 2131099716;
        public static int theme_btn = 2131099717;
        public static int theme_emerald = 2131099718;
        public static int theme_graphite = 2131099719;
        public static int theme_ocean = 2131099720;
        public static int theme_rose = 2131099721;
        public static int theme_sunset = 2131099722;
        public static int theme_title = 2131099723;
        public static int theme_violet = 2131099724;
        public static int toast_already = 2131099725;
        public static int toast_applied = 2131099726;
        public static int toast_changed = 2131099727;
        public static int toast_import_fail = 2131099728;
        public static int toast_importing = 2131099729;
        public static int toast_no_browser = 2131099730;
        public static int toast_no_chooser = 2131099731;
        public static int toast_pick_first = 2131099732;
        public static int tutorial_msg = 2131099733;
        public static int tutorial_ok = 2131099734;
        public static int tutorial_title = 2131099735;
        public static int upd_allow = 2131099736;
        public static int upd_allow_manual = 2131099737;
        public static int upd_cancel = 2131099738;
        public static int upd_default = 2131099739;
        public static int upd_done = 2131099740;
        public static int upd_fail_msg = 2131099741;
        public static int upd_fail_title = 2131099742;
        public static int upd_later = 2131099743;
        public static int upd_no_installer = 2131099744;
        public static int upd_now = 2131099745;
        public static int upd_preparing = 2131099746;
        public static int upd_progress = 2131099747;
        public static int upd_progress_unknown = 2131099748;
        public static int upd_title = 2131099749;
        public static int upd_whats_new = 2131099750;
        public static int waiting_payment = 2131099751;
        public static int warmth = 2131099752;
        public static int wp_video = 2131099753;
        public static int wp_video_desc = 2131099754;

        private string() { }
    }

    public static final class style {
        /** Theme R.style.* ids */
        public static int Theme_LiveWall = 2131165184;

        private style() { }
    }

    public static final class xml {
        public static int video_wallpaper = 2131230720;

        private xml() { }
    }

    /** Mipmap id holders (R.mipmap.*) */
    public static final class mipmap {
        public static int ic_launcher = 2131034112;
        public static int ic_launcher_foreground = 2131034113;
        public static int ic_launcher_round = 2131034114;

        private mipmap() { }
    }
}
