/*
 * Looks up the binder builder for a dialog type and builds a binder from it. Each lookup reuses
 * the stored builder and sets a new dialog host and launcher before build.
 */
package unnamed;

import android.util.SparseArray;

class DialogBinderProvider {

    private SparseArray<DialogViewBinderBuilder> binders;

    private DialogBinderProvider(DialogBinderProviderBuilder builder) {
        binders = MultibindingFactory.create(builder.binderBuilders, DialogViewBinderBuilder.class);
    }

    DialogViewBinder createBinder(int dialogType, ChatLauncher chatLauncher, DialogHost dialogHost) {
        return binders.get(dialogType)
                .setDialog(dialogHost)
                .setLauncher(chatLauncher)
                .build();
    }

    static class DialogBinderProviderBuilder {

        private DialogViewBinderBuilder[] binderBuilders;

        DialogBinderProviderBuilder setBinderBuilders(DialogViewBinderBuilder ...binders) {
            binderBuilders = binders;
            return this;
        }

        public DialogBinderProvider build() {
            if (binderBuilders == null) {
                setBinderBuilders(new EndSessionDialogBinder.EndSessionDialogBinderBuilder(),
                        new ChatDialogBinders.ChatDialogBinderBuilder());
            }

            // An empty varargs call to setBinderBuilders leaves a zero-length array, which fails
            // this check.
            Preconditions.check(binderBuilders.length > 0, "There are no DialogViewBinderBuilders specified.");

            return new DialogBinderProvider(this);
        }
    }

}
