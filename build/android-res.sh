#!/bin/bash
# Called by maven-antrun-plugin in generate-sources.
# Unpacks the AARs that maven-dependency-plugin copied, puts their classes on the class path,
# and runs aapt v1 over app + library resources -> target/resources.ap_ and the missing R.java files.
# The ids of the checked-in com.ixledor.gta.R and com.rennonex.app.R are kept: a first aapt pass lists
# the resources present, and every one of them that those R classes name is pinned to its id in a
# generated public.xml (target/aapt-pins/res/values/public.xml) for the second pass.
# Args: basedir buildDir frameworkRes customPackage extraPackages
set -euo pipefail
BASEDIR=$1; TARGET=$2; FRAMEWORK=$3; CUSTOM_PKG=$4; EXTRA_PKGS=$5
AAPT=${AAPT:-aapt}

unpack() {  # $1 = dir of .aar files, $2 = where the exploded aars go, $3 = where their classes go
  mkdir -p "$2" "$3"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar); dir=$2/$name
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
      rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"; touch "$dir"
      # aapt2-only syntax -> aapt v1: <id name="x"/> becomes <item type="id" name="x"/>
      [ -d "$dir/res" ] && find "$dir/res" -path '*/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do   # -u: only entries missing/older on disk
      [ -e "$jar" ] || continue
      rc=0; unzip -qq -uo "$jar" -d "$3" -x 'META-INF/*' 'module-info.class' 2>/dev/null || rc=$?
      [ $rc -eq 0 ] || [ $rc -eq 11 ] || { echo "unzip $jar failed ($rc)"; exit 1; }  # 11: an -x pattern matched nothing
    done
  done
}
unpack "$TARGET/aar-files/main" "$TARGET/aar/main" "$TARGET/classes"
unpack "$TARGET/aar-files/test" "$TARGET/aar/test" "$TARGET/test-classes"

RES_ARGS=(-S "$BASEDIR/src/main/res")
LIB_PKGS=()
for dir in "$TARGET"/aar/main/*; do
  [ -d "$dir/res" ] && RES_ARGS+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && [ -d "$dir/res" ] && LIB_PKGS+=("$pkg")
done
ASSET_ARGS=(); [ -d "$BASEDIR/src/main/assets" ] && ASSET_ARGS=(-A "$BASEDIR/src/main/assets")
EXTRA=$(IFS=:; echo "$EXTRA_PKGS${LIB_PKGS:+:${LIB_PKGS[*]}}")

# pass 1: which resources are there (R.txt)
SYM=$TARGET/aapt-symbols; rm -rf "$SYM"; mkdir -p "$SYM"
"$AAPT" package -f --auto-add-overlay --no-version-vectors -M "$BASEDIR/src/main/AndroidManifest.xml" \
  "${RES_ARGS[@]}" -I "$FRAMEWORK" --output-text-symbols "$SYM" -J "$SYM"

# public.xml: the fixed id of every present resource that the checked-in R classes name. aapt v1 aborts
# ("First type is not attr!") when a type other than attr gets type id 0x01, so every type present gets a
# pinned type id: the one of the checked-in R, else a free one (anim/animator/array move to 0x16-0x18).
PINS=$TARGET/aapt-pins/res/values; rm -rf "$TARGET/aapt-pins"; mkdir -p "$PINS"
python3 - "$SYM/R.txt" "$PINS/public.xml" "$BASEDIR"/src/main/java/com/ixledor/gta/R.java \
    "$BASEDIR"/src/main/java/com/rennonex/app/R.java <<'PY'
import re, sys
rtxt, out, *rjava = sys.argv[1:]
present = set()
for line in open(rtxt):
    kind, typ, name = line.split()[:3]
    if typ != 'styleable':
        present.add((typ, name))
ids = {}
for path in rjava:
    typ = None
    for line in open(path):
        m = re.search(r'class (\w+)', line)
        if m and m.group(1) != 'R':
            typ = m.group(1)
        m = re.search(r'public static (?:final )?int (\w+)\s*=\s*(-?\w+);', line)
        if m and typ and typ != 'styleable':
            ids[(typ, m.group(1))] = int(m.group(2), 0) & 0xffffffff
type_ids = {'anim': 0x16, 'animator': 0x17, 'array': 0x18, 'attr': 0x04, 'bool': 0x05, 'color': 0x06, 'dimen': 0x07,
            'drawable': 0x08, 'font': 0x09, 'fraction': 0x19, 'id': 0x0a, 'integer': 0x0b, 'interpolator': 0x0c,
            'layout': 0x0d, 'menu': 0x0e, 'mipmap': 0x0f, 'plurals': 0x10, 'raw': 0x11, 'string': 0x12, 'style': 0x13,
            'transition': 0x14, 'xml': 0x15}
for (typ, name), i in ids.items():
    type_ids[typ] = (i >> 16) & 0xff
lines = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
pinned = set()
for (typ, name), i in sorted(ids.items()):
    if (typ, name) in present:
        lines.append(f'  <public type="{typ}" name="{name}" id="0x{i:08x}"/>')
        pinned.add(typ)
for typ in sorted({t for t, _ in present} - pinned):
    name = next(n for t, n in sorted(present) if t == typ)
    lines.append(f'  <public type="{typ}" name="{name}" id="0x7f{type_ids[typ]:02x}0000"/>')
lines.append('</resources>')
open(out, 'w').write('\n'.join(lines) + '\n')
PY

# pass 2: -S app first (it wins), then the pins, then every library res dir
GEN=$TARGET/generated-sources/r
rm -rf "$GEN"; mkdir -p "$GEN"
"$AAPT" package -f -m --auto-add-overlay --non-constant-id --no-version-vectors \
  -M "$BASEDIR/src/main/AndroidManifest.xml" "${RES_ARGS[0]}" "${RES_ARGS[1]}" -S "$TARGET/aapt-pins/res" \
  "${RES_ARGS[@]:2}" "${ASSET_ARGS[@]}" -I "$FRAMEWORK" -F "$TARGET/resources.ap_" \
  -J "$GEN" --custom-package "$CUSTOM_PKG" --extra-packages "$EXTRA"
