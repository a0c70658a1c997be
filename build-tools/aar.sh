#!/bin/bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar, then runs aapt for R and the resource apk.
set -euo pipefail
T=target; X=$T/aar/x; rm -rf $X; mkdir -p $X $T/classes $T/test-classes $T/generated-sources/r
R=(); P=()
for a in $T/aar/main/*.aar $T/aar/test/*.aar; do
  f=${a##*/}; d=$X/$f; o=$T/classes
  if [[ $a == */test/* ]]; then [ -e $T/aar/main/$f ] && continue; o=$T/test-classes; fi
  unzip -qo $a -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $o; done
  [ $o = $T/classes ] || continue
  P+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
  [ -d $d/res ] && R+=($d/res)
done
python3 - src/main/res "${R[@]}" <<'PY'
import re, sys, glob
seen = set()
tok = re.compile(r'<declare-styleable\b[^>]*>|</declare-styleable>|<attr\b[^>]*?/>|<attr\b[^>]*>.*?</attr>', re.S)
for i, r in enumerate(sys.argv[1:]):
    for p in sorted(glob.glob(r + '/values*/*.xml')):
        t = open(p, encoding='utf-8').read(); st = [False]
        def f(m):
            s = m.group(0)
            if s.startswith('<d'): st[0] = True
            elif s.startswith('</'): st[0] = False
            else:
                n = re.search(r'name="([^"]+)"', s).group(1)
                if n.startswith('android:') or 'format=' not in s and '</attr>' not in s: return s
                if n in seen: return '<attr name="%s"/>' % n if st[0] else ''
                seen.add(n)
            return s
        u = tok.sub(f, t)
        if i and u != t: open(p, 'w', encoding='utf-8').write(u)
PY
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $(printf -- '-S %s ' "${R[@]}") -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/app.apk \
  --extra-packages $(printf '%s\n' "${P[@]}" | sort -u | paste -sd:)
c=$T/test-classes/com/android/tools; mkdir -p $c
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.valneren.bibliareinavalera\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/app.apk" > $c/test_config.properties
