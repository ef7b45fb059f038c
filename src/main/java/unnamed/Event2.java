package unnamed;

/**
 * Event type of the base classes' empty onEvent handlers. EventBus 2 refuses to register a
 * subscriber without any onEvent method, so the handler lets every fragment, dialog and activity
 * register whether or not it handles events itself. Nothing posts it.
 */
public class Event2 {
}
