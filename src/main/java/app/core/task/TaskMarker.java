/*
 * Empty marker type; one RejectQueue constructor accepts it without reading it.
 */
package app.core.task;

public class TaskMarker {
}
