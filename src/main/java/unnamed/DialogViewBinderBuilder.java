/*
 * Builder contract that gives a binder its dialog host and launcher before building it.
 */
package unnamed;

public interface DialogViewBinderBuilder extends ScopedModule {

    DialogViewBinderBuilder setLauncher(ChatLauncher chatLauncher);
    DialogViewBinderBuilder setDialog(DialogHost dialogHost);
    DialogViewBinder build();
}
