#!/usr/bin/env python3
"""Writes plain placeholder values (ids, strings, colours, dimens, drawables, anims, styles, arrays) for the
resource names the code uses, one file per owning part: src/main/res/values/<owner>_<type>.xml.
Input: owners.tsv and resources.tsv of the scope analysis. Re-run only to add names; edited files are kept."""
import csv, os, re, sys, zlib, struct, hashlib
scope, res = sys.argv[1], sys.argv[2]
rows = list(csv.DictReader(open(os.path.join(scope, 'resources.tsv')), delimiter='\t'))
owner = {}
for r in csv.DictReader(open(os.path.join(scope, 'owners.tsv')), delimiter='\t'):
    if r['category'] == 'res': owner[r['item'][4:]] = r['owner']
def words(n): return re.sub(r'\s+', ' ', n.replace('_', ' ')).strip()
def tint(n, light=False):
    h = hashlib.md5(n.encode()).digest()
    c = [48 + h[i] % 160 for i in range(3)]
    return c
def color_of(n):
    l = n.lower()
    if 'transparent' in l: return '#00000000'
    if 'white' in l: return '#FFFFFFFF'
    if 'black' in l: return '#FF000000'
    if 'text' in l or 'title' in l or 'font' in l: return '#FFE6E6E6'
    if 'bg' in l or 'background' in l or 'mask' in l: return '#FF1E1E1E'
    if 'select' in l or 'accent' in l or 'main' in l or 'orange' in l or 'red' in l: return '#FFFF5000'
    return '#FF%02X%02X%02X' % tuple(tint(n))
def dimen_of(n):
    m = re.search(r'(\d+(?:_\d+)?)(dp|sp|px)', n)
    if m: return m.group(1).replace('_', '.') + m.group(2)
    m = re.search(r'(\d+)', n)
    return (m.group(1) if m else '16') + 'dp'
def png(w, h, rgb):
    raw = b''.join(b'\x00' + bytes(rgb) * w for _ in range(h))
    def ch(t, d): return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    return b'\x89PNG\r\n\x1a\n' + ch(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0)) + ch(b'IDAT', zlib.compress(raw)) + ch(b'IEND', b'')
out = {}
for r in rows:
    t, n, notes = r['type'], r['name'], r['notes']
    if n.startswith('<') or t in ('layout', 'styleable', 'raw', 'type'): continue
    o = owner.get(t + '/' + n, 'BASE')
    key = (o, t)
    if t == 'id': out.setdefault(key, []).append('    <item type="id" name="%s" />' % n)
    elif t == 'string':
        m = re.search(r'format args=(\d+)', notes); k = int(m.group(1)) if m else (1 if 'String.format' in notes else 0)
        if n == 'edit_name_tips': k = 2
        v = words(n) + ''.join(' %%%d$s' % (i + 1) for i in range(k))
        out.setdefault(key, []).append('    <string name="%s" formatted="false">%s</string>' % (n, v))
    elif t == 'color': out.setdefault(key, []).append('    <color name="%s">%s</color>' % (n, color_of(n)))
    elif t == 'dimen': out.setdefault(key, []).append('    <dimen name="%s">%s</dimen>' % (n, dimen_of(n)))
    elif t == 'array': out.setdefault(key, []).append('    <integer-array name="%s">\n        <item>0xFF000000</item>\n        <item>0xFFFFFFFF</item>\n        <item>0xFFFF5000</item>\n        <item>0xFF2F80ED</item>\n    </integer-array>' % n)
    elif t == 'style':
        parent = {'Theme_Dialog_NoTitleBar_TransLucentBlack': 'Theme.AppCompat.Dialog',
                  'TransparentBottomSheetDialog': 'Theme.Design.Light.BottomSheetDialog',
                  'permission_dialog': 'Theme.AppCompat.Light.Dialog.Alert'}[n]
        items = {'Theme_Dialog_NoTitleBar_TransLucentBlack': '\n        <item name="windowNoTitle">true</item>\n        <item name="android:windowBackground">@android:color/transparent</item>\n        <item name="android:backgroundDimAmount">0.6</item>\n    ',
                 'TransparentBottomSheetDialog': '\n        <item name="android:windowBackground">@android:color/transparent</item>\n    ', 'permission_dialog': ''}[n]
        out.setdefault(key, []).append('    <style name="%s" parent="%s">%s</style>' % (n.replace('_', '.') if n.startswith('Theme_') else n, parent, items))
    elif t == 'anim':
        p = os.path.join(res, 'anim', n + '.xml'); os.makedirs(os.path.dirname(p), exist_ok=True)
        if not os.path.exists(p):
            frm, to = ('100%', '0') if 'in_from_bottom' in n else ('-100%', '0') if 'in_from_top' in n else ('0', '100%') if 'to_bottom' in n else ('0', '-100%')
            open(p, 'w').write('<?xml version="1.0" encoding="utf-8"?>\n<translate xmlns:android="http://schemas.android.com/apk/res/android"\n    android:duration="250" android:fromYDelta="%s" android:toYDelta="%s" />\n' % (frm, to))
    elif t in ('drawable', 'mipmap'):
        if 'getColorStateList' in notes:
            p = os.path.join(res, 'color', n + '.xml'); os.makedirs(os.path.dirname(p), exist_ok=True)
            if not os.path.exists(p):
                open(p, 'w').write('<?xml version="1.0" encoding="utf-8"?>\n<selector xmlns:android="http://schemas.android.com/apk/res/android">\n    <item android:color="#FFFF5000" android:state_selected="true" />\n    <item android:color="#FFE6E6E6" />\n</selector>\n')
            continue
        p = os.path.join(res, t + ('-mdpi' if t == 'mipmap' else ''), n + '.png'); os.makedirs(os.path.dirname(p), exist_ok=True)
        if not os.path.exists(p): open(p, 'wb').write(png(24, 24, tint(n)))
for (o, t), items in sorted(out.items()):
    p = os.path.join(res, 'values', '%s_%ss.xml' % (o, t))
    if os.path.exists(p): continue
    open(p, 'w').write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' + '\n'.join(items) + '\n</resources>\n')
