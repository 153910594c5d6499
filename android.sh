#!/bin/sh
# Unpacks the classes of the AAR dependencies (test ones into test-classes) and makes R with aapt,
# for this app and for each library package, from the app's and the libraries' values.
set -e
t=target
mkdir -p $t/classes $t/test-classes $t/generated-sources/r
res="-S src/main/res"
pkgs=""
for a in $t/aar-test/*.aar; do
  n=$(basename $a .aar)
  x=$t/aar-x/$n
  mkdir -p $x && (cd $x && jar xf ../../aar-test/$n.aar)
  out=$t/test-classes; [ -f $t/aar/$n.aar ] && out=$t/classes
  [ -f $x/classes.jar ] && (cd $out && jar xf ../aar-x/$n/classes.jar)
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $x/AndroidManifest.xml | head -1)"
  if [ -f $x/res/values/values.xml ]; then
    mkdir -p $t/aar-res/$n/values
    # aapt reads <item type="id"> but not <id>, and the framework it links against has no lStar
    sed -e 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' -e '/android:lStar/d' \
      $x/res/values/values.xml > $t/aar-res/$n/values/values.xml
    res="$res -S $t/aar-res/$n"
  fi
done
rm -f $t/classes/META-INF/MANIFEST.MF $t/test-classes/META-INF/MANIFEST.MF
# the framework aapt links against (API 29) has no specialUse service type
mkdir -p $t/aapt && grep -v 'foregroundServiceType="specialUse"' src/main/AndroidManifest.xml > $t/aapt/AndroidManifest.xml
aapt package -f -m -J $t/generated-sources/r -M $t/aapt/AndroidManifest.xml $res --auto-add-overlay \
  --extra-packages "${pkgs#:}" -I /usr/share/android-framework-res/framework-res.apk -F $t/resources.ap_
mkdir -p $t/test-classes/com/android/tools
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=app.kompakt.clock
P
