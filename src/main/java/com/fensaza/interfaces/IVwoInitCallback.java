package com.fensaza.interfaces;

/**
 * Interface for VWO initialization callback
 */
public interface IVwoInitCallback {
}
