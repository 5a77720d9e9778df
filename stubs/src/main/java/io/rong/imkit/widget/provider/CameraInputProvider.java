// Stand-in for the Rong IM kit's CameraInputProvider (io.rong.imkit.widget.provider): see InputProvider.
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public class CameraInputProvider extends InputProvider.ExtendProvider {

    public CameraInputProvider(RongContext context) {
        super(context);
    }
}
