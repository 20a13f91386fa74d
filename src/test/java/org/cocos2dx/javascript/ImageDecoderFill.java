/*
 * Shadows ImageDecoder so that the picture-saving tests can decode from a file descriptor. It
 * routes that entry into the stream path ShadowImageDecoder already has.
 */
package org.cocos2dx.javascript;

import android.graphics.ImageDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;

/**
 * Fills a gap of the host: Robolectric's ShadowImageDecoder lacks SDK 35's nCreate(FileDescriptor, long,
 * boolean, Source), which MediaStore.Images.Media.insertImage reaches; it reads the descriptor as a stream.
 */
@Implements(value = ImageDecoder.class, isInAndroidSdk = false)
public class ImageDecoderFill extends ShadowImageDecoder {
    @Implementation(minSdk = 35)
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source source) {
        // length and preferAnimation are not used, and the stream starts at the descriptor's
        // current position.
        return ImageDecoder_nCreateInputStream(new FileInputStream(fd), new byte[0], source);
    }
}
