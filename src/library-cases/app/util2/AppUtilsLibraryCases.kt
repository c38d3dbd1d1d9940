/*
 * Reads the app's baseline profile from its assets, rewrites it for this device and copies it into
 * the app's current profile file. It also creates SavedStateHandles keyed by view model key,
 * registers the provider they need, and checks a database name. installProfile runs one writer
 * object through three stages: reading, transcoding and writing. The writer's fields carry the
 * work between stages: g holds the parsed profile, h the transcoded bytes and f whether writing is
 * allowed. A timestamp file lets a later run skip the install. enableSavedStateHandles2 must run
 * before createSavedStateHandle2, which throws if no provider is registered.
 */
package app.util2

// Library code of AppUtils: copies of androidx
// profileinstaller's profile read, transcode and write path (DeviceProfileWriter and the profile
// transcoder) and of lifecycle's saved-state handle code (the CreationExtras keys,
// SavedStateHandlesVM, SavedStateHandlesProvider and SavedStateHandleAttacher), with Room's
// database builder. They read the libraries' private state and compile
// nowhere outside those libraries. The Kotlin compiler has no exclude list, so this file sits
// outside the compiled source folders (src/library-cases); AppUtils hands the same work to the
// public calls (DeviceProfileWriter.read/transcodeIfNeeded/write, ProfileVerifier,
// enableSavedStateHandles, createSavedStateHandle, Room.databaseBuilder).

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.SavedStateHandleAttacher
import androidx.lifecycle.SavedStateHandlesProvider
import androidx.lifecycle.SavedStateHandlesVM
import androidx.lifecycle.ViewModelStoreOwner
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.Arrays

abstract class AppUtilsLibraryCases {

    companion object {
        /**
         * createSavedStateHandle2 uses this as a key into the extras map; if the map has no value
         * for it, that call throws IllegalArgumentException.
         */
        @JvmField
        val savedStateRegistryOwnerKey = c8.a_2()

        @JvmField
        val viewModelStoreOwnerKey = c8.a_2()

        /**
         * Optional key: if the map has no value for it, the default arguments are null and the
         * handle is built from restored state alone.
         */
        @JvmField
        val defaultArgsKey = c8.a_2()

        @JvmField
        val savedStateHandleFactory = o3.a_2()

        @JvmField
        val viewModelKeys = p4.e_2()


        @JvmStatic
        fun getSavedStateHandlesViewModel(viewModelStoreOwner: ViewModelStoreOwner): SavedStateHandlesVM {
            // The factory gets exactly one initializer, for SavedStateHandlesVM. Every call asks
            // for the same class and key string, and createSavedStateHandle2 reads its handle map
            // from the result.
            val classList = ArrayList<a1.f_2>()
            val c = SavedStateHandlesVM::class.java
            classList.add(a1.f_2(c))
            val initializers = classList.toTypedArray()
            val savedStateViewModelFactory = a1.c_2(*initializers)
            return l2.y_2(
                viewModelStoreOwner,
                savedStateViewModelFactory
            ).f(SavedStateHandlesVM::class.java, "androidx.lifecycle.internal.SavedStateHandlesVM")
        }

        /**
         * Installs the baseline profile from the assets into the current profile of the app,
         * unless it was already written for the current app update.
         */
        @JvmStatic
        fun installProfile(
            context: Context,
            executor: j.a_2,
            diagnostics: h1.d_2,
            forceWriteProfile: Boolean
        ) {
            val applicationContext = context.applicationContext
            val packageName = applicationContext.packageName
            val applicationInfo = applicationContext.applicationInfo
            val assets = applicationContext.assets
            val apkName = File(applicationInfo.sourceDir).name
            val packageManager = context.packageManager
            val packageInfo: PackageInfo
            try {
                // If the package can't be found, the code reports code 7 with the exception,
                // passes false to h1.k_2.c and returns without touching any profile.
                packageInfo = packageManager.getPackageInfo(packageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                diagnostics.j(7, e)
                h1.k_2.c(context, false)
                return
            }
            val filesDir = context.filesDir
            // When forceWriteProfile is true, the timestamp check is skipped and the profile is
            // always rewritten.
            if (!forceWriteProfile) {
                val timestampFile = File(filesDir, "profileinstaller_profileWrittenFor_lastUpdateTime.dat")
                var alreadyInstalled = false
                if (timestampFile.exists()) {
                    // If the timestamp file can't be read or is too short, the value becomes null,
                    // which counts as not installed, so installation goes ahead.
                    val lastUpdateTime: Long? = try {
                        DataInputStream(FileInputStream(timestampFile)).use { it.readLong() }
                    } catch (e: IOException) {
                        null
                    }
                    if (lastUpdateTime != null) {
                        // Example: a stored 1000 and a lastUpdateTime of 1000 skip the install;
                        // after an app update the time becomes 2000, which doesn't match, so the
                        // profile is written again.
                        alreadyInstalled = lastUpdateTime == packageInfo.lastUpdateTime
                        if (alreadyInstalled) {
                            diagnostics.j(2, null)
                        }
                    }
                }
                if (alreadyInstalled) {
                    Log.d("ProfileInstaller", "Skipping profile installation for " + context.packageName)
                    h1.k_2.c(context, false)
                    return
                }
            }
            Log.d("ProfileInstaller", "Installing profile for " + context.packageName)
            val sdkInt = Build.VERSION.SDK_INT
            val curProfile = File(File("/data/misc/profiles/cur/0", packageName), "primary.prof")
            var writer = h1.b_2(assets, executor, diagnostics, apkName, curProfile)
            val desiredVersion = writer.c
            val supported: Boolean
            // Only the middle branch sets supported. A null version reports code 3 with the SDK
            // level, and a profile file that can't be written reports code 4; both go straight to
            // the final h1.k_2.c call with nothing written.
            if (desiredVersion == null) {
                writer.b(3, sdkInt)
                supported = false
            } else if (curProfile.canWrite()) {
                writer.f = true
                supported = true
            } else {
                writer.b(4, null)
                supported = false
            }
            var profileWritten = false
            if (supported) {
                if (!writer.f) {
                    throw IllegalStateException("This device doesn't support aot. Did you call deviceSupportsAotProfile()?")
                }
                val profileMagic = a8.b_2.h
                if (desiredVersion != null) {
                    // read the baseline profile from the assets
                    val stream: FileInputStream? = try {
                        // If the asset can't be opened, the code reports 6 for
                        // FileNotFoundException or 7 for other I/O errors, and the stream is null;
                        // writer.g then keeps its earlier value.
                        writer.a(assets, "dexopt/baseline.prof")
                    } catch (e: FileNotFoundException) {
                        diagnostics.j(6, e)
                        null
                    } catch (e: IOException) {
                        diagnostics.j(7, e)
                        null
                    }
                    if (stream != null) {
                        var profile: Array<h1.c_2>? = null
                        try {
                            // The first four bytes must equal profileMagic. The next four bytes
                            // are the version, which is passed to the parser with writer.e. A
                            // wrong magic is caught below as code 8 and leaves profile null, and
                            // finally closes the stream on every path.
                            if (!Arrays.equals(profileMagic, v7.d_2.P(stream, 4))) {
                                throw IllegalStateException("Invalid magic")
                            }
                            profile = a8.b_2.i0(stream, v7.d_2.P(stream, 4), writer.e)
                        } catch (e: IOException) {
                            diagnostics.j(7, e)
                        } catch (e: IllegalStateException) {
                            diagnostics.j(8, e)
                        } finally {
                            try {
                                stream.close()
                            } catch (e: IOException) {
                                diagnostics.j(7, e)
                            }
                        }
                        // writer.g is assigned even when parsing failed, so a null here makes the
                        // transcode and write stages skip.
                        writer.g = profile
                    }
                    val profile = writer.g
                    if (profile != null) {
                        val sdk = Build.VERSION.SDK_INT
                        // the profile metadata is only needed on API 31 to 33
                        val needsMetadata = sdk <= 33 && sdk in 31..33
                        if (needsMetadata) {
                            var transcoded: h1.b_2?
                            try {
                                val metaStream = writer.a(assets, "dexopt/baseline.profm")
                                if (metaStream != null) {
                                    metaStream.use {
                                        // The metadata file has its own magic, a8.b_2.i, and its
                                        // own four version bytes. f0 combines it with the parsed
                                        // profile for the device's desired version.
                                        if (!Arrays.equals(a8.b_2.i, v7.d_2.P(it, 4))) {
                                            throw IllegalStateException("Invalid magic")
                                        }
                                        writer.g = a8.b_2.f0(it, v7.d_2.P(it, 4), desiredVersion, profile)
                                    }
                                    transcoded = writer
                                } else {
                                    transcoded = null
                                }
                            } catch (e: FileNotFoundException) {
                                diagnostics.j(9, e)
                                transcoded = null
                            } catch (e: IOException) {
                                diagnostics.j(7, e)
                                transcoded = null
                            } catch (e: IllegalStateException) {
                                // Bad metadata clears writer.g, so nothing is transcoded or
                                // written. I/O failures leave writer.g as it was, so the plain
                                // baseline profile still goes on.
                                writer.g = null
                                diagnostics.j(8, e)
                                transcoded = null
                            }
                            // transcoded is either this same writer or null, so writer stays the
                            // same object on both paths.
                            if (transcoded != null) {
                                writer = transcoded
                            }
                        }
                    }
                }
                // transcode the profile for this device
                val diagnosticsCallback = writer.b
                val currentProfile = writer.g
                if (currentProfile != null) {
                    val version = writer.c
                    if (version != null) {
                        if (!writer.f) {
                            throw IllegalStateException("This device doesn't support aot. Did you call deviceSupportsAotProfile()?")
                        }
                        try {
                            // The output is the magic, then the version bytes, then the body
                            // written by q0. If q0 returns false, code 5 is reported and writer.h
                            // stays unset, so the write stage skips.
                            ByteArrayOutputStream().use { out ->
                                out.write(profileMagic)
                                out.write(version)
                                if (!a8.b_2.q0(out, version, currentProfile)) {
                                    diagnosticsCallback.j(5, null)
                                } else {
                                    writer.h = out.toByteArray()
                                }
                            }
                        } catch (e: IOException) {
                            diagnosticsCallback.j(7, e)
                        } catch (e: IllegalStateException) {
                            diagnosticsCallback.j(8, e)
                        }
                        // The parsed profile is dropped whatever transcoding did; from here only
                        // the bytes in writer.h go on to the write stage.
                        writer.g = null
                    }
                }
                // write the transcoded profile
                val transcodedProfile = writer.h
                if (transcodedProfile != null) {
                    if (!writer.f) {
                        throw IllegalStateException("This device doesn't support aot. Did you call deviceSupportsAotProfile()?")
                    }
                    try {
                        // The bytes are copied into writer.d in 512-byte chunks. Example: 1300
                        // bytes go as 512, 512 and 276, then read returns -1 and the loop ends.
                        // Code 1 is reported only after the whole copy.
                        ByteArrayInputStream(transcodedProfile).use { input ->
                            FileOutputStream(writer.d).use { output ->
                                val buffer = ByteArray(512)
                                while (true) {
                                    val read = input.read(buffer)
                                    if (read <= 0) {
                                        break
                                    }
                                    output.write(buffer, 0, read)
                                }
                                writer.b(1, null)
                            }
                        }
                        // This is reached only if no exception was thrown while copying.
                        profileWritten = true
                    } catch (e: FileNotFoundException) {
                        writer.b(6, e)
                    } catch (e: IOException) {
                        writer.b(7, e)
                    } finally {
                        // Both buffers are cleared on success and on failure, so the writer holds
                        // no profile data afterwards.
                        writer.h = null
                        writer.g = null
                    }
                }
                if (profileWritten) {
                    // The timestamp is written only after a successful copy. Failed or skipped
                    // writes leave it as it was, so the next call tries again.
                    writeProfileTimestamp(packageInfo, filesDir)
                }
            }
            // This passes true only when a profile was written and the write was forced. Every
            // other path, including the early returns above, passes false.
            h1.k_2.c(context, profileWritten && forceWriteProfile)
        }


        @JvmStatic
        fun createSavedStateHandle2(extras: a1.e_2): SavedStateHandle {
            val extrasMap = extras.a
            // The registry owner, the store owner and the key are required and throw
            // IllegalArgumentException when missing.
            val savedStateRegistryOwner = extrasMap[savedStateRegistryOwnerKey] as n1.e_2?
                ?: throw IllegalArgumentException(
                    "CreationExtras must have a value by `SAVED_STATE_REGISTRY_OWNER_KEY`"
                )

            val viewModelStoreOwner = extrasMap[viewModelStoreOwnerKey] as ViewModelStoreOwner?
                ?: throw IllegalArgumentException(
                    "CreationExtras must have a value by `VIEW_MODEL_STORE_OWNER_KEY`"
                )

            val defaultArgs = extrasMap[defaultArgsKey] as Bundle?

            val key = extrasMap[p4.e_2.g] as String? ?: throw IllegalArgumentException(
                "CreationExtras must have a value by `VIEW_MODEL_KEY`"
            )

            // The value from owner.c().b() must be a SavedStateHandlesProvider.
            // enableSavedStateHandles2 registers one under the provider name; without it, this
            // call throws IllegalStateException.
            val provider = savedStateRegistryOwner.c().b() as? SavedStateHandlesProvider
                ?: throw IllegalStateException(
                    "enableSavedStateHandles() wasn't called prior to createSavedStateHandle() call"
                )

            val handles = getSavedStateHandlesViewModel(viewModelStoreOwner).d
            // Handles are cached per key. An existing handle is returned as it is, so restored
            // state and default args only count the first time a key is seen.
            var handle = handles[key] as SavedStateHandle?

            if (handle == null) {
                // restore the provider's state once
                if (!provider.b) {
                    // provider.b makes the registry read happen once per provider. After that,
                    // provider.c holds the bundle of saved states for each key.
                    provider.c = provider.a.a("androidx.lifecycle.internal.SavedStateHandlesProvider")
                    provider.b = true
                    provider.b()
                }
                // Each key's saved state is taken out and removed. Example: with states for "a"
                // and "b", asking for "a" leaves "b", and asking for "b" empties the bundle, which
                // sets provider.c to null.
                val restoredState = provider.c?.getBundle(key)
                provider.c?.remove(key)
                if (provider.c?.isEmpty == true) {
                    provider.c = null
                }
                // The new handle combines the restored state and the default args and is stored so
                // that later calls with this key get it back.
                handle = o3.a_2.l(restoredState, defaultArgs)
                handles[key] = handle
            }
            return handle
        }

        @JvmStatic
        fun buildDatabase(context: Context, c: Class<*>, name: String): k1.x_2 {
            // Names that are empty or only whitespace, such as "" or "  ", throw
            // IllegalArgumentException.
            require(name.isNotBlank()) {
                "Cannot build a database with null or empty name." +
                        " If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder"
            }
            return k1.x_2(context, c, name)
        }
        /**
         * Enables [SavedStateHandle]s for the given saved state registry owner.
         *
         * The owner's lifecycle must be in the INITIALIZED or CREATED state.
         *
         * @throws [IllegalArgumentException] if the state isn't one of
         * INITIALIZED or CREATED
         */
        @JvmStatic
        fun enableSavedStateHandles2(owner: n1.e_2) {
            val currentState = owner.i().v
            require(
                currentState == Lifecycle.State.INITIALIZED || currentState == Lifecycle.State.CREATED
            )

            // A provider and an attacher are added only if owner.c().b() is still null, so a
            // repeated call adds neither a second provider nor a second attacher.
            if (owner.c().b() == null) {
                // The owner must also be a ViewModelStoreOwner; otherwise this cast throws
                // ClassCastException.
                val provider = SavedStateHandlesProvider(owner.c(), (owner as ViewModelStoreOwner))
                owner.c().c("androidx.lifecycle.internal.SavedStateHandlesProvider", provider)
                // The attacher wraps the same provider that was just registered under the provider
                // name.
                owner.i().b(
                    SavedStateHandleAttacher(provider)
                )
            }
        }

    }
}
