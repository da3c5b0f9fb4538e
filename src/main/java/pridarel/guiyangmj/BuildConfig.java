package pridarel.guiyangmj;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
