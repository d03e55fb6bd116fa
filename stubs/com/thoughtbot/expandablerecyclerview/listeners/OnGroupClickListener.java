// Stand-in for thoughtbot's expandablerecyclerview OnGroupClickListener (the published 1.0 needs the
// pre-AndroidX support library): told when a group row is tapped; true means the tap expanded it.
package com.thoughtbot.expandablerecyclerview.listeners;

public interface OnGroupClickListener {
    boolean onGroupClick(int flatPos);
}
