// Stand-in for the virtual-space engine's SparseArray: the platform android.util.SparseArray.
package com.lody.virtual.helper.collection;

public class SparseArray<E> extends android.util.SparseArray<E> {
}
