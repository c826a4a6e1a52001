package info.lanmebex.deviceatlas.deviceinfo;

/**
 * Holds fixed int arrays, each reachable by its field name. Within every non-empty array the
 * values appear in strictly ascending order. The private constructor keeps the class from being
 * instantiated.
 */
public final class R$styleable {
    public static final int[] ActionBar = {};
    /**
     * The value 16842931 here also opens CoordinatorLayout_Layout and LinearLayoutCompat_Layout.
     */
    public static final int[] ActionBarLayout = {16842931};
    public static final int[] ActionMenuItemView = {16843071};
    /**
     * Written as new int[0], but it is as empty as the arrays declared with {}; all of them have
     * length zero.
     */
    public static final int[] ActionMenuView = new int[0];
    public static final int[] ActionMode = {2130903108, 2130903109, 2130903146, 2130903288, 2130903551, 2130903601};
    public static final int[] ActivityChooserView = {2130903246, 2130903304};
    public static final int[] AlertDialog = {};
    /**
     * Has the same six values, in the same order, as StateListDrawable.
     */
    public static final int[] AnimatedStateListDrawableCompat = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] AnimatedStateListDrawableItem = {16842960, 16843161};
    public static final int[] AnimatedStateListDrawableTransition = {16843161, 16843849, 16843850, 16843851};
    public static final int[] AppCompatImageView = {16843033, 2130903541, 2130903590, 2130903591};
    public static final int[] AppCompatSeekBar = {16843074, 2130903586, 2130903587, 2130903588};
    public static final int[] AppCompatTextHelper = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    public static final int[] AppCompatTextView = {};
    public static final int[] AppCompatTheme = {};
    public static final int[] ButtonBarLayout = {2130903089};
    public static final int[] ColorStateListItem = {16843173, 16843551, 2130903090};
    public static final int[] CompoundButton = {16843015, 2130903128, 2130903135, 2130903136};
    public static final int[] CoordinatorLayout = {2130903312, 2130903545};
    public static final int[] CoordinatorLayout_Layout = {16842931, 2130903318, 2130903319, 2130903320, 2130903363, 2130903372, 2130903373};
    public static final int[] DrawerArrowToggle = {};
    public static final int[] FontFamily = {2130903275, 2130903276, 2130903277, 2130903278, 2130903279, 2130903280};
    public static final int[] FontFamilyFont = {};
    public static final int[] GradientColor = {};
    public static final int[] GradientColorItem = {16843173, 16844052};
    public static final int[] LinearLayoutCompat = {};
    public static final int[] LinearLayoutCompat_Layout = {16842931, 16842996, 16842997, 16843137};
    public static final int[] ListPopupWindow = {16843436, 16843437};
    public static final int[] MenuGroup = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static final int[] MenuItem = {};
    public static final int[] MenuView = {};
    public static final int[] PopupWindow = {16843126, 16843465, 2130903438};
    public static final int[] PopupWindowBackgroundState = {2130903544};
    public static final int[] RecycleListView = {2130903440, 2130903443};
    public static final int[] SearchView = {};
    public static final int[] Spinner = {16842930, 16843126, 16843131, 16843362, 2130903461};
    public static final int[] StateListDrawable = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] StateListDrawableItem = {16843161};
    public static final int[] SwitchCompat = {};
    public static final int[] TextAppearance = {};
    public static final int[] Toolbar = {};
    public static final int[] View = {16842752, 16842970, 2130903441, 2130903442, 2130903581};
    public static final int[] ViewBackgroundHelper = {16842964, 2130903111, 2130903112};
    public static final int[] ViewStubCompat = {16842960, 16842994, 16842995};

    private R$styleable() {
    }
}
