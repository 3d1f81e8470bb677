package util.lockscreen;

public final class R {
    public static final class attr {
        public static final int waveViewStyle = 2130772571;
    }

    public static final class drawable {
        public static final int ic_lable_ad = 2130837706;
        public static final int ic_notif = 2130837757;
    }

    public static final class id {
        public static final int adProgressWheel = 2131951940;
        public static final int ad_choice_container = 2131951929;
        public static final int ad_container = 2131951833;
        public static final int battery_percent = 2131952108;
        public static final int date = 2131952106;
        public static final int drawer = 2131952103;
        public static final int drawer_layout = 2131952102;
        public static final int flashlight_off = 2131952109;
        public static final int flashlight_on = 2131952110;
        public static final int nativeAdCallToAction = 2131951925;
        public static final int nativeAdIcon = 2131951923;
        public static final int nativeAdImage = 2131951928;
        public static final int nativeAdTitle = 2131951924;
        public static final int preview = 2131952104;
        public static final int setting = 2131952107;
        public static final int speed_charging = 2131951797;
        public static final int step1_dot = 2131952113;
        public static final int step2 = 2131952114;
        public static final int step2_dot = 2131952115;
        public static final int step3 = 2131952116;
        public static final int time = 2131951834;
        public static final int title_ad_loading_1 = 2131951941;
        public static final int wave_view = 2131952105;
    }

    public static final class layout {
        public static final int activity_appsetting = 2130968606;
        public static final int facebook_ad_big = 2130968650;
        public static final int flow_facebook = 2130968654;
        public static final int full_ad = 2130968661;
        public static final int lock = 2130968740;
    }

    public static final class styleable {
        public static final int[] ActionBar = new int[]{2130771990, 2130772036, 2130772038, 2130772039, 2130772040, 2130772041, 2130772042, 2130772043, 2130772044, 2130772045, 2130772046, 2130772047, 2130772048, 2130772049, 2130772050, 2130772051, 2130772052, 2130772053, 2130772054, 2130772055, 2130772056, 2130772057, 2130772058, 2130772059, 2130772060, 2130772061, 2130772062, 2130772063, 2130772133};
        public static final int[] ActionBarLayout = new int[]{16842931};
        public static final int[] ActionMenuItemView = new int[]{16843071};
        public static final int[] ActionMenuView = new int[0];
        public static final int[] ActionMode = new int[]{2130771990, 2130772041, 2130772042, 2130772046, 2130772048, 2130772064};
        public static final int[] ActivityChooserView = new int[]{2130772065, 2130772066};
        public static final int[] AdsAttrs = new int[]{2130772067, 2130772068, 2130772069};
        public static final int[] AlertDialog = new int[]{16842994, 2130772070, 2130772071, 2130772072, 2130772073, 2130772074, 2130772075};
        public static final int[] AppCompatImageView = new int[]{16843033, 2130772081};
        public static final int[] AppCompatSeekBar = new int[]{16843074, 2130772082, 2130772083, 2130772084};
        public static final int[] AppCompatTextHelper = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
        public static final int[] AppCompatTextView = new int[]{16842804, 2130772085};
        public static final int[] AppCompatTheme = new int[]{16842839, 16842926, 2130772086, 2130772087, 2130772088, 2130772089, 2130772090, 2130772091, 2130772092, 2130772093, 2130772094, 2130772095, 2130772096, 2130772097, 2130772098, 2130772099, 2130772100, 2130772101, 2130772102, 2130772103, 2130772104, 2130772105, 2130772106, 2130772107, 2130772108, 2130772109, 2130772110, 2130772111, 2130772112, 2130772113, 2130772114, 2130772115, 2130772116, 2130772117, 2130772118, 2130772119, 2130772120, 2130772121, 2130772122, 2130772123, 2130772124, 2130772125, 2130772126, 2130772127, 2130772128, 2130772129, 2130772130, 2130772131, 2130772132, 2130772133, 2130772134, 2130772135, 2130772136, 2130772137, 2130772138, 2130772139, 2130772140, 2130772141, 2130772142, 2130772143, 2130772144, 2130772145, 2130772146, 2130772147, 2130772148, 2130772149, 2130772150, 2130772151, 2130772152, 2130772153, 2130772154, 2130772155, 2130772156, 2130772157, 2130772158, 2130772159, 2130772160, 2130772161, 2130772162, 2130772163, 2130772164, 2130772165, 2130772166, 2130772167, 2130772168, 2130772169, 2130772170, 2130772171, 2130772172, 2130772173, 2130772174, 2130772175, 2130772176, 2130772177, 2130772178, 2130772179, 2130772180, 2130772181, 2130772182, 2130772183, 2130772184, 2130772185, 2130772186, 2130772187, 2130772188, 2130772189, 2130772190, 2130772191, 2130772192, 2130772193, 2130772194, 2130772195, 2130772196, 2130772197, 2130772198};
        public static final int[] AspectRatioFrameLayout = new int[]{2130772030};
        public static final int[] ButtonBarLayout = new int[]{2130772202};
        public static final int[] ColorStateListItem = new int[]{16843173, 16843551, 2130772234};
        public static final int[] CompoundButton = new int[]{16843015, 2130772235, 2130772236};
        public static final int[] DrawerArrowToggle = new int[]{2130772254, 2130772255, 2130772256, 2130772257, 2130772258, 2130772259, 2130772260, 2130772261};
        public static final int[] FlowAd = new int[]{2130772268, 2130772269, 2130772270};
        public static final int[] LinearLayoutCompat = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130772045, 2130772395, 2130772396, 2130772397};
        public static final int[] LinearLayoutCompat_Layout = new int[]{16842931, 16842996, 16842997, 16843137};
        public static final int[] ListPopupWindow = new int[]{16843436, 16843437};
        public static final int[] LoadingImageView = new int[]{2130772400, 2130772401, 2130772402};
        public static final int[] MenuGroup = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
        public static final int[] MenuItem = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130772403, 2130772404, 2130772405, 2130772406};
        public static final int[] MenuView = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130772407, 2130772408};
        public static final int[] PlaybackControlView = new int[]{2130771984, 2130772031, 2130772035};
        public static final int[] PopupWindow = new int[]{16843126, 16843465, 2130772435};
        public static final int[] PopupWindowBackgroundState = new int[]{2130772436};
        public static final int ProgressWheel_matProg_barColor = 1;
        public static final int ProgressWheel_matProg_barSpinCycleTime = 5;
        public static final int ProgressWheel_matProg_barWidth = 8;
        public static final int ProgressWheel_matProg_circleRadius = 6;
        public static final int ProgressWheel_matProg_fillRadius = 7;
        public static final int ProgressWheel_matProg_linearProgress = 9;
        public static final int ProgressWheel_matProg_progressIndeterminate = 0;
        public static final int ProgressWheel_matProg_rimColor = 2;
        public static final int ProgressWheel_matProg_rimWidth = 3;
        public static final int ProgressWheel_matProg_spinSpeed = 4;
        public static final int[] ProgressWheel = new int[]{2130772474, 2130772475, 2130772476, 2130772477, 2130772478, 2130772479, 2130772480, 2130772481, 2130772482, 2130772483};
        public static final int[] RecycleListView = new int[]{2130772484, 2130772485};
        public static final int[] RecyclerView = new int[]{16842948, 16842993, 2130772486, 2130772487, 2130772488, 2130772489};
        public static final int[] RoundedImageView = new int[]{16843037, 2130772490, 2130772491, 2130772492, 2130772493, 2130772494, 2130772495, 2130772496, 2130772497, 2130772498, 2130772499, 2130772500, 2130772501};
        public static final int[] SearchView = new int[]{16842970, 16843039, 16843296, 16843364, 2130772504, 2130772505, 2130772506, 2130772507, 2130772508, 2130772509, 2130772510, 2130772511, 2130772512, 2130772513, 2130772514, 2130772515, 2130772516};
        public static final int[] SignInButton = new int[]{2130772521, 2130772522, 2130772523};
        public static final int[] SimpleExoPlayerView = new int[]{2130771984, 2130772030, 2130772031, 2130772035, 2130772524, 2130772525};
        public static final int[] Spinner = new int[]{16842930, 16843126, 16843131, 16843362, 2130772063};
        public static final int[] SwitchCompat = new int[]{16843044, 16843045, 16843074, 2130772528, 2130772529, 2130772530, 2130772531, 2130772532, 2130772533, 2130772534, 2130772535, 2130772536, 2130772537, 2130772538};
        public static final int[] TextAppearance = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16843105, 16843106, 16843107, 16843108, 2130772085};
        public static final int[] Themes = new int[]{2130772571};
        public static final int[] Toolbar = new int[]{16842927, 16843072, 2130772036, 2130772040, 2130772044, 2130772056, 2130772057, 2130772058, 2130772059, 2130772060, 2130772061, 2130772063, 2130772572, 2130772573, 2130772574, 2130772575, 2130772576, 2130772577, 2130772578, 2130772579, 2130772580, 2130772581, 2130772582, 2130772583, 2130772584, 2130772585, 2130772586, 2130772587, 2130772588};
        public static final int[] View = new int[]{16842752, 16842970, 2130772589, 2130772590, 2130772591};
        public static final int[] ViewBackgroundHelper = new int[]{16842964, 2130772592, 2130772593};
        public static final int[] ViewStubCompat = new int[]{16842960, 16842994, 16842995};
        public static final int WaveView_above_wave_color = 0;
        public static final int WaveView_blow_wave_color = 1;
        public static final int WaveView_wave_height = 4;
        public static final int WaveView_wave_hz = 5;
        public static final int WaveView_wave_length = 3;
        public static final int WaveView_wave_progress = 2;
        public static final int[] WaveView = new int[]{2130772594, 2130772595, 2130772596, 2130772597, 2130772598, 2130772599};
    }
}
