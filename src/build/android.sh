#!/usr/bin/env bash
# Run by Maven at generate-sources: unpacks the AARs that it copied to target/aar (their classes into
# target/classes, Robolectric's androidx.test ones into target/test-classes), then makes R for the
# app and the libraries, and the resource apk with the assets, with Debian's aapt.
set -eu
out=target
res=(-S src/main/res -S stubs/res)
packages=androidx.navigation.fragment
mkdir -p $out/aar-unpacked $out/classes $out/test-classes/com/android/tools $out/generated-sources/r
for aar in $out/aar/*.aar; do
	dir=$out/aar-unpacked/$(basename "$aar" .aar)
	rm -rf "$dir"
	unzip -qo "$aar" -d "$dir"
	case $(basename "$aar") in
		androidx.test.*) classes=$out/test-classes ;;
		*) classes=$out/classes ;;
	esac
	[ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $classes
	[ -d "$dir/res" ] && res+=(-S "$dir/res")
	[ -s "$dir/R.txt" ] && packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
	-I /usr/share/android-framework-res/framework-res.apk -J $out/generated-sources/r \
	--extra-packages $packages -F $out/resources.ap_
# Robolectric reads the manifest, the resource apk (which carries the assets) and the R package from here.
cat > $out/test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$out/resources.ap_
android_custom_package=udenity.draw.dinosaurs.kids
END
