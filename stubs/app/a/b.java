package a;

/**
 * Stand-in for the protector's hidden-value store, whose runtime is not here. It decodes nothing:
 * every int key answers 0 and every string key "".
 */
public final class b {

    public static int get(int key) {
        return 0;
    }

    public static String get(String key) {
        return "";
    }
}
