package com.alnenia.thirder.event;

/**
 * Common parent of the events that carry only their kind.
 */
public class BaseEvent {
}
