package com.alrenex.etils.efirebase;

/**
 * One remote config value of a RemoteConfigManagerEtil: its key, and the default that stands until a
 * fetched value is activated.
 */
public interface RemoteConfigParam<T> {
  /**
   * The key the fetched value is looked up under.
   */
  String getParamKey();

  T getDefaultValue();
}
