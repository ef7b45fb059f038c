/*
 * Stand-in for the marketing SDK's task parameter, which can't be had here; the app only passes it
 * on to the SDK's tasks (TaskLauncher).
 */
package unnamed;

public interface TaskParam {
}
