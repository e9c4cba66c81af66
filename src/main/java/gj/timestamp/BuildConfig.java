package gj.timestamp;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
