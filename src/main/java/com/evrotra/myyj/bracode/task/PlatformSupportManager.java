package com.evrotra.myyj.bracode.task;

/**
 * Holds the implementation of a platform-dependent interface that the scanner uses; subclasses
 * name the interface and give the default implementation.
 */
public abstract class PlatformSupportManager<T> {
  private final Class<T> managedInterface;
  private final T defaultImplementation;

  protected PlatformSupportManager(Class<T> managedInterface, T defaultImplementation) {
    if (!managedInterface.isInterface()) {
      throw new IllegalArgumentException(managedInterface + " is not an interface");
    }
    if (!managedInterface.isInstance(defaultImplementation)) {
      throw new IllegalArgumentException(defaultImplementation + " does not implement " + managedInterface);
    }
    this.managedInterface = managedInterface;
    this.defaultImplementation = defaultImplementation;
  }

  /** The implementation to use. */
  public T build() {
    return managedInterface.cast(defaultImplementation);
  }
}
