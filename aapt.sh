#!/bin/sh
# Unpacks the support library AARs and links the resources with aapt.
set -e
t=target; rm -rf $t/aarx; mkdir -p $t/aarx $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
S=""; P=""
for f in $t/aar/*.aar; do
  d=$t/aarx/$(basename $f .aar); mkdir -p $d; (cd $d && unzip -q -o ../../aar/$(basename $f))
  [ -f $d/classes.jar ] && (cd $t/classes && unzip -q -o ../aarx/$(basename $d)/classes.jar)
  [ -d $d/res ] && S="$S -S $d/res"
  [ -s $d/R.txt ] && P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages com.renvovik.live:com.renvovik.common$P
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.renvovik.main\n' "$PWD/src/main/AndroidManifest.xml" "$PWD/$t/resources.ap_" > $t/test-classes/com/android/tools/test_config.properties
