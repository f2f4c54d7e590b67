/*
 * Stand-in for Paper's PlayerProfile (com.destroystokyo.paper.profile), which no registry serves:
 * the plug-in only passes profiles into a ping's sample, so no members are declared.
 */
package com.destroystokyo.paper.profile;

public interface PlayerProfile {
}
