/*
 * Builds the module list React Native loads for the app: one PaxModule and one ANZModule, each
 * given the same context.
 */
package com.zalnenor;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactPackage;
import com.pax.PaxModule;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's package: React Native calls createNativeModules to load PaxModule and ANZModule.
 */
public class PaymentPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    // A new list on each call, so every caller gets its own pair of modules.
    List<NativeModule> modules = new ArrayList<>();
    modules.add(new PaxModule(reactContext));
    modules.add(new ANZModule(reactContext));
    return modules;
  }
}
