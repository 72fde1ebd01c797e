/*
 * Empty class that declares no fields, methods or supertype.
 */
package com.evrotra.myyj.qqapi;

public class BaseUiListener {
}
