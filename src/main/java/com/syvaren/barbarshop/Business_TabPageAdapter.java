package com.syvaren.barbarshop;

/**
 * The appointments screen's day tabs swap fragments themselves; this type is only declared there.
 */
class Business_TabPageAdapter {
}
