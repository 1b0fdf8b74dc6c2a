package nl.callelix.terreinidee;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
