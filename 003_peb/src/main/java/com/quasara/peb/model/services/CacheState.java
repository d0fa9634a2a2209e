/*
 * Two-valued flag telling whether a cache is switched on or off.
 */
package com.quasara.peb.model.services;

public enum CacheState {
    On,
    Off
}
