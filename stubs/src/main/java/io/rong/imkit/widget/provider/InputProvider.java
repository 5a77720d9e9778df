// Stand-in for the Rong IM kit's InputProvider (io.rong.imkit.widget.provider). The stand-in's
// conversation view has no extension panel, so the providers only name what it would offer.
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public abstract class InputProvider {

    public InputProvider(RongContext context) {
    }

    public abstract static class ExtendProvider extends InputProvider {

        public ExtendProvider(RongContext context) {
            super(context);
        }
    }
}
