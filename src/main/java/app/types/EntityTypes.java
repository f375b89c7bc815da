package app.types;

/**
 * The kinds of launcher entities. The app passes these around as int values, where a value is
 * the ordinal + 1 (1 none, 2 app, 3 contact, 4 other app entry, 5 folder or action) and 0 stands for no
 * value; the static helpers convert those values into ordinals, stored codes and names. The same
 * value scheme is used for the other small int enums of the app (icon sizes and styles, record
 * types, roles, document kinds).
 */
public enum EntityTypes {
    NONE,
    APP,
    CONTACT,
    OTHER_APP,
    FOLDER;

    /** Number of icon sizes offered by the settings (stored codes 1..ICON_SIZE_COUNT). */
    public static final int ICON_SIZE_COUNT = 5;
    /** Default stored icon size code. */
    public static final int DEFAULT_ICON_SIZE = 3;
    /**
     * Number of icon styles offered by the settings (stored codes 1..ICON_STYLE_COUNT). Their
     * values 2..11 are the shapes of HomeUtils.applyIconShape; value 1 is no style.
     */
    public static final int ICON_STYLE_COUNT = 10;

    /** The ordinal of a value (value - 1); the switch cases of the callers are ordinals. */
    public static int ordinal(int value) {
        // No range check: value 0 (no value) gives -1, which matches no case.
        return value - 1;
    }

    /** The value of an ordinal (ordinal + 1). */
    public static int fromValue(int ordinal) {
        return ordinal + 1;
    }

    /** Name of an entity type value, as used in keys and logs. */
    public static String nameOf(int value) {
        EntityTypes[] all = values();
        int index = value - 1;
        // Example: 2 gives "APP"; 0, and anything above 5, gives "NULL".
        return index >= 0 && index < all.length ? all[index].name() : "NULL";
    }

    /**
     * Stored GF visibility level of a folder level value; DefaultGroupDao.loadGroups maps the
     * stored 1..5 back to 2, 3, 5, 4, 6.
     */
    public static int visLevelOf(int level) {
        // Levels not listed, including 1, give 0.
        switch (level) {
            case 2: return 1;
            case 3: return 2;
            case 5: return 3;
            case 4: return 4;
            case 6: return 5;
            default: return 0;
        }
    }

    /** Stored code (GFType) of a type value: value - 1, and 0 for no value. */
    public static int typeOf(int value) {
        // Example: 3 (CONTACT) gives 2. NONE (1) and no value (0) both give 0.
        return value > 0 ? value - 1 : 0;
    }

    /** Icon style value of a settings row or stored code (1-based); out of range gives 1 (none). */
    public static int typeOf(int index, boolean withSystemStyle) {
        // Example: row 1 gives 2 and row 10 gives 11; 0 and 11 give 1.
        return index >= 1 && index <= ICON_STYLE_COUNT ? index + 1 : 1;
    }

    /** Icon style value of a stored style code. */
    public static int toIconType(int stored, boolean withSystemStyle) {
        return typeOf(stored, withSystemStyle);
    }

    /** Stored style code of an icon style value (the original icon for no style). */
    public static int getKind(int style) {
        // Example: 11 gives 10 and 2 gives 1; 1 and out-of-range values also give 1.
        return style >= 2 && style <= ICON_STYLE_COUNT + 1 ? style - 1 : 1;
    }

    /** Icon size value of a stored size code; an unknown code gives the default size. */
    public static int toIconSize(int stored) {
        // Example: stored 2 gives 3; stored 0 or 9 gives 4, the value of the default size.
        return (stored >= 1 && stored <= ICON_SIZE_COUNT ? stored : DEFAULT_ICON_SIZE) + 1;
    }

    /** Stored size code of an icon size value. */
    public static int toValue(int size) {
        // Example: value 6 gives 5; out-of-range values give the default code 3.
        return size >= 2 && size <= ICON_SIZE_COUNT + 1 ? size - 1 : DEFAULT_ICON_SIZE;
    }

    /** Icon size value of a settings row (1-based). */
    public static int valueForIndex(int index) {
        return toIconSize(index);
    }
}
