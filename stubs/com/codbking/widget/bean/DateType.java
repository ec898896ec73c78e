package com.codbking.widget.bean;

/**
 * Stand-in for codbking PickTime's DateType (the library is not served): which fields the picker
 * shows. The app uses hours and minutes only.
 */
public enum DateType {
    TYPE_HM
}
