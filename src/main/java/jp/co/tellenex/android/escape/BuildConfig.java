package jp.co.tellenex.android.escape;

public final class BuildConfig {
	public static final boolean DEBUG = false;
}
