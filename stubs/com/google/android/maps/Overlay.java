// Stand-in for Google Maps v1's overlay base class, which can't be had here.
package com.google.android.maps;

public abstract class Overlay {
}
