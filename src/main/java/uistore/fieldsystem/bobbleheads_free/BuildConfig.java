package uistore.fieldsystem.bobbleheads_free;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
