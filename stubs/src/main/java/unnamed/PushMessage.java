/*
 * Stand-in for the marketing SDK's parsed push message, which can't be had here. The app's push
 * handlers only receive it (NoOpPushHandler).
 */
package unnamed;

public class PushMessage {
}
