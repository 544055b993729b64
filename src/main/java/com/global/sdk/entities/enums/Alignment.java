package com.global.sdk.entities.enums;

/**
 * The Alignment enum is used to determine scroll/swipe orientation 
*/
public enum Alignment {

    /** Left to right orientation */
    LR,

    /** Right to left orientation */
    RL
}
