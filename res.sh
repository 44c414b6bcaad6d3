#!/bin/bash
# Unpacks the AARs' classes into target/classes and links all resources with aapt2 (see README).
set -e
cd "$(dirname "$0")"
T=$PWD/target; FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/res && mkdir -p $T/res/x $T/res/gen $T/classes/com/android/tools
pk=; zips=
for a in $T/aar/*.aar; do
  n=$(basename $a .aar); d=$T/res/x/$n
  unzip -qo $a -d $d classes.jar AndroidManifest.xml 'res/*' 2>/dev/null || true
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $T/classes
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
  [ -d $d/res ] || continue
  sed -i '/name="android:lStar"/d' $d/res/values/values.xml 2>/dev/null || true
  aapt2 compile --dir $d/res -o $T/res/$n.zip
  zips="$zips -R $T/res/$n.zip"; [ "$p" = androidx.core ] || pk="$pk:$p"
done
aapt2 compile --dir src/main/res -o $T/res/app.zip
sed -n 's/.*class \([a-z]*\) {/\1/p;s/.*int \([A-Za-z_]*\) = \(0x[0-9a-f]*\);/\1 \2/p' src/main/java/id/weldalix/plaisa/R.java |
  awk 'NF==1{t=$1;next}{n=$1; if(t=="style") gsub("_",".",n); print "id.weldalix.plaisa:" t "/" n " = " $2}' > $T/res/ids.txt
aapt2 link -I $FW --manifest src/main/AndroidManifest.xml --auto-add-overlay $zips -R $T/res/app.zip \
  --stable-ids $T/res/ids.txt --java $T/res/gen --custom-package androidx.core --extra-packages ${pk#:} -o $T/app.ap_
javac -nowarn -d $T/classes $(find $T/res/gen -name R.java)
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=id.weldalix.plaisa\n' \
  $PWD/src/main/AndroidManifest.xml $T/app.ap_ > $T/classes/com/android/tools/test_config.properties
