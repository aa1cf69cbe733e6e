package com.syvarix.blocalevent.models;

/**
 * One of the user's saved interests. The events screens only declare fields of this type and
 * never fill or read them, so it has no members.
 */
public class GetterSetterCategory {
}
