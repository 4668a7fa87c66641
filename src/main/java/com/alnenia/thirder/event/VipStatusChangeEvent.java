/*
 * BaseEvent subtype for a VIP status change that adds no fields or constants.
 */
package com.alnenia.thirder.event;

public class VipStatusChangeEvent extends BaseEvent {
}
