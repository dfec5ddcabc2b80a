/*
 * Declares a final class with no fields or methods.
 */
package com.privaria.yunlauncher;

final class EmptyHolder {
}
