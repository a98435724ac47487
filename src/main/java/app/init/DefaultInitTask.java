/*
 * Declares a Message subtype that adds no fields or behavior.
 */
package app.init;

import app.core.activity.Message;

public class DefaultInitTask extends Message {
}
