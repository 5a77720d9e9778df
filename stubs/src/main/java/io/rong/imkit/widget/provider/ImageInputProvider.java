// Stand-in for the Rong IM kit's ImageInputProvider (io.rong.imkit.widget.provider): see InputProvider.
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public class ImageInputProvider extends InputProvider.ExtendProvider {

    public ImageInputProvider(RongContext context) {
        super(context);
    }
}
