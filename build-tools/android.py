#!/usr/bin/env python3
"""The Android part of the build, run by Maven (exec-maven-plugin) before it compiles.

  python3 build-tools/android.py <out> <classes> [<also>]   (target/android, target/classes)

1. Sources: copies src/main/java and stubs/ into <out>/src, less the files that
   build-tools/excluded.txt names (one path or glob a line, from the project's root), and those
   of the optional list <also> (a developer's own, for work in progress).
2. AARs (copied by maven-dependency-plugin into <out>/aar): merges each one's classes.jar and
   libs/*.jar into <classes> (Maven's output folder, on every class path), and writes a cleaned copy of its res that Debian's
   aapt (aapt1) can link into <out>/aar-res/<name>.
3. Resources: copies src/main/res into <out>/res, adds values/public.xml that pins the ids of
   the committed R classes' fields whose resource exists, and links it all with aapt into
   <out>/app.ap_ and the R classes of every package the code names (<out>/r), less the committed
   ones. Writes Robolectric's com/android/tools/test_config.properties into <out>/test-config.
"""
import fnmatch, glob, hashlib, io, os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
OUT = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else os.path.join(ROOT, 'target', 'android'))
CLASSES = os.path.abspath(sys.argv[2] if len(sys.argv) > 2 else os.path.join(ROOT, 'target', 'classes'))
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
MANIFEST = os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml')
# Packages whose R.java is committed: their ids stay, aapt's copies are dropped.
COMMITTED_R = ['com/ve/demo/R.java', 'com/ixmevik/bossip/R.java', 'com/dalrivio/music/R.java',
               'com/ixmevik/plugin/filepicker/R.java']
# Packages of the project whose R class the code names and that aapt must generate.
R_PACKAGES = ['com.pelvovik', 'com.dalrivio.publik', 'com.dalrivio.camera', 'com.dalrivio.lite',
              'com.dalrivio.common', 'com.sr.uisdk']


def write_if_changed(path, data):
    if isinstance(data, str):
        data = data.encode('utf-8')
    if os.path.exists(path):
        with open(path, 'rb') as f:
            if f.read() == data:
                return
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'wb') as f:
        f.write(data)


def sync_tree(files, dest):
    """files: {relative path: source path}. Makes dest hold exactly those, touching only changes."""
    for rel, src in files.items():
        with open(src, 'rb') as f:
            write_if_changed(os.path.join(dest, rel), f.read())
    for dirpath, _, names in os.walk(dest):
        for n in names:
            rel = os.path.relpath(os.path.join(dirpath, n), dest)
            if rel not in files:
                os.remove(os.path.join(dirpath, n))


def sources():
    patterns = []
    lists = [os.path.join(ROOT, 'build-tools', 'excluded.txt')] + [a for a in sys.argv[3:4] if a]
    for path in lists:
        with open(path, encoding='utf-8') as f:
            for line in f:
                line = line.split('#', 1)[0].strip()
                if line:
                    patterns.append(line)
    files = {}
    for top in ('src/main/java', 'stubs'):
        base = os.path.join(ROOT, top)
        for dirpath, _, names in os.walk(base):
            for n in names:
                if not n.endswith(('.java', '.kt')):
                    continue
                path = os.path.join(dirpath, n)
                rel_root = os.path.relpath(path, ROOT)
                if any(fnmatch.fnmatch(rel_root, p) or rel_root.startswith(p.rstrip('/') + '/')
                       for p in patterns):
                    continue
                files[os.path.relpath(path, base)] = path
    sync_tree(files, os.path.join(OUT, 'src'))
    print('android.py: %d source files in the build' % len(files))


# ---------------------------------------------------------------- AARs

FRAMEWORK_ATTRS = None
# Attributes the AARs use that the API 29 framework-res.apk lacks, with their ids in Android 15
# (android-all): aapt1 can't link them, so they are dropped from the AARs' res and put back into
# the generated R classes' styleables (AndroidX reads ColorStateListItem_android_lStar).
NEWER_FRAMEWORK_ATTRS = {'lStar': 0x01010647}
DROPPED = set()  # (styleable, attr) pairs dropped from the AARs' declare-styleables


def framework_attrs():
    global FRAMEWORK_ATTRS
    if FRAMEWORK_ATTRS is None:
        dump = subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK], capture_output=True,
                              text=True).stdout
        FRAMEWORK_ATTRS = set(re.findall(r'spec resource 0x\w+ android:attr/(\w+)', dump))
    return FRAMEWORK_ATTRS


def clean_values(text, defined_attrs):
    known = framework_attrs()
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<macro\b[^>]*>.*?</macro>', '', text, flags=re.S)
    text = re.sub(r'<macro\b[^>]*/>', '', text)
    # Attributes the API 29 framework does not have.
    text = re.sub(r'<item name="android:(\w+)"[^>]*>[^<]*</item>',
                  lambda m: m.group(0) if m.group(1) in known else '', text)

    def styleable(m):
        seen = set()

        def attr(a):
            name = a.group(1)
            if name in seen:
                return ''
            seen.add(name)
            if name.startswith('android:'):
                if name[8:] not in known:
                    if name[8:] in NEWER_FRAMEWORK_ATTRS:
                        DROPPED.add((styleable_name, name[8:]))
                    return ''
                return '<attr name="%s"/>' % name
            if 'format=' not in a.group(0) and '<enum' not in a.group(0) \
                    and '<flag' not in a.group(0) and name not in defined_attrs:
                return ''
            return a.group(0)
        styleable_name = re.search(r'name="([^"]+)"', m.group(1)).group(1).replace('.', '_')
        body = re.sub(r'<attr\b[^>]*?name="([^"]+)"[^>]*?(?:/>|>.*?</attr>)', attr, m.group(2), flags=re.S)
        return m.group(1) + body + m.group(3)
    text = re.sub(r'(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)', styleable, text, flags=re.S)
    return text


def clean_xml_attrs(text):
    known = framework_attrs()
    return re.sub(r'\sandroid:(\w+)="[^"]*"',
                  lambda m: m.group(0) if m.group(1) in known else '', text)


def aars():
    aar_dir = os.path.join(OUT, 'aar')
    res_root = os.path.join(OUT, 'aar-res')
    marker = os.path.join(CLASSES, 'META-INF', 'aar-classes.txt')
    names = sorted(n for n in os.listdir(aar_dir) if n.endswith('.aar')) if os.path.isdir(aar_dir) else []
    stamp = os.path.join(OUT, 'aar.stamp')
    packages, res_dirs = [], []
    key = '\n'.join(names + [hashlib.md5(open(__file__, 'rb').read()).hexdigest()])
    fresh = os.path.exists(stamp) and open(stamp).read() == key and os.path.exists(marker) \
        and os.path.exists(os.path.join(OUT, 'aar-dropped.txt'))
    if not fresh:
        shutil.rmtree(res_root, ignore_errors=True)
    seen = set()
    defined_attrs = set()
    raw = {}
    for n in names:
        with zipfile.ZipFile(os.path.join(aar_dir, n)) as z:
            manifest = z.read('AndroidManifest.xml').decode('utf-8')
            packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
            res_files = [e for e in z.namelist() if e.startswith('res/') and not e.endswith('/')]
            if res_files:
                res_dirs.append(os.path.join(res_root, n[:-4]))
            if fresh:
                continue
            raw[n] = {e: z.read(e) for e in res_files}
            for e in res_files:
                if '/values' in e:
                    text = raw[n][e].decode('utf-8', 'replace')
                    for a in re.findall(r'<attr\b[^>]*>(?:\s*<!--.*?-->)*(?:\s*<(?:enum|flag))?', text, re.S):
                        name = re.search(r'name="([^":]+)"', a)
                        if name and ('format=' in a or a.endswith(('<enum', '<flag'))):
                            defined_attrs.add(name.group(1))
            jars = [e for e in z.namelist() if e == 'classes.jar' or (e.startswith('libs/') and e.endswith('.jar'))]
            for j in jars:
                with zipfile.ZipFile(io.BytesIO(z.read(j))) as inner:
                    for info in inner.infolist():
                        if info.filename in seen or info.is_dir() or info.filename.startswith('META-INF/'):
                            continue
                        seen.add(info.filename)
                        dest = os.path.join(CLASSES, info.filename)
                        os.makedirs(os.path.dirname(dest), exist_ok=True)
                        with open(dest, 'wb') as f:
                            f.write(inner.read(info))
    if fresh:
        return packages, res_dirs
    write_if_changed(marker, key)
    for n, files in raw.items():
        for e, data in files.items():
            dest = os.path.join(res_root, n[:-4], e[4:])
            if e.endswith('.xml'):
                text = data.decode('utf-8')
                if '/values' in e:
                    text = clean_values(text, defined_attrs)
                else:
                    text = clean_xml_attrs(text)
                    if '/layout' in e:
                        text = text.replace('"@id/', '"@+id/')
                data = text.encode('utf-8')
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            with open(dest, 'wb') as f:
                f.write(data)
    write_if_changed(os.path.join(OUT, 'aar-dropped.txt'), ''.join('%s %s\n' % d for d in sorted(DROPPED)))
    with open(stamp, 'w') as f:
        f.write(key)
    return packages, res_dirs


# ---------------------------------------------------------------- resources

def existing_resources(res_dirs):
    """(type, name) of every resource in these res folders (aapt1 pins only the app's own)."""
    found = set()
    for d in res_dirs:
        for path in glob.glob(os.path.join(d, '*', '*')):
            folder = os.path.basename(os.path.dirname(path)).split('-')[0]
            name = os.path.basename(path).split('.')[0]
            if folder != 'values':
                found.add((folder, name))
                if path.endswith('.xml'):
                    with open(path, encoding='utf-8', errors='replace') as f:
                        for i in re.findall(r'"@\+id/(\w+)"', f.read()):
                            found.add(('id', i))
                continue
            with open(path, encoding='utf-8', errors='replace') as f:
                text = f.read()
            for tag, name in re.findall(r'<(\w[\w-]*)\s[^>]*?name="([^"]+)"', text):
                if tag == 'item':
                    continue
                kind = {'string-array': 'array', 'integer-array': 'array', 'declare-styleable': 'styleable',
                        'plurals': 'plurals'}.get(tag, tag)
                found.add((kind, name.replace('.', '_')))
            for kind, name in re.findall(r'<item\s[^>]*?type="(\w+)"[^>]*?name="([^"]+)"', text):
                found.add((kind, name))
            for name, kind in re.findall(r'<item\s[^>]*?name="([^"]+)"[^>]*?type="(\w+)"', text):
                found.add((kind, name))
            for name in re.findall(r'<attr\s[^>]*?name="([^":]+)"', text):
                found.add(('attr', name))
    return found


def committed_ids():
    ids = {}
    for rel in COMMITTED_R:
        cur = None
        with open(os.path.join(ROOT, 'src', 'main', 'java', rel), encoding='utf-8') as f:
            for line in f:
                m = re.search(r'class (\w+) *\{', line)
                if m:
                    cur = m.group(1)
                    continue
                m = re.search(r'int (\w+) *= *(0x[0-9a-fA-F]+|-?\d+);', line)
                if m and cur and cur != 'styleable':
                    ids[(cur, m.group(1))] = int(m.group(2), 0)
    return ids


def resources(aar_packages, aar_res):
    app_res = os.path.join(ROOT, 'src', 'main', 'res')
    files = {}
    for dirpath, _, names in os.walk(app_res):
        for n in names:
            path = os.path.join(dirpath, n)
            files[os.path.relpath(path, app_res)] = path
    res_out = os.path.join(OUT, 'res')
    public = os.path.join(OUT, 'public.xml')
    have = existing_resources([app_res])
    # A committed field whose resource is named with dots in XML is found under its R name too.
    lines = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
    value_ids = set()
    for path in glob.glob(os.path.join(app_res, 'values*', '*.xml')):
        with open(path, encoding='utf-8', errors='replace') as f:
            value_ids.update(re.findall(r'<item\s[^>]*?type="id"[^>]*?name="([^"]+)"', f.read()))
    for (kind, name), value in sorted(committed_ids().items(), key=lambda x: x[1]):
        if (kind, name) in have:
            # aapt1 pins an id only once it is defined in values; one named only by "@+id/" in a
            # layout is defined here first.
            if kind == 'id' and name not in value_ids:
                lines.append('    <item type="id" name="%s"/>' % name)
            lines.append('    <public type="%s" name="%s" id="0x%08x"/>' % (kind, name, value))
    lines.append('</resources>')
    write_if_changed(public, '\n'.join(lines) + '\n')
    files['values/public.xml'] = public
    sync_tree(files, res_out)

    gen = os.path.join(OUT, 'r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    apk = os.path.join(OUT, 'app.ap_')
    cmd = ['aapt', 'package', '-f', '-m', '-J', gen, '-M', MANIFEST, '-S', res_out]
    assets = os.path.join(ROOT, 'src', 'main', 'assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    for d in aar_res:
        cmd += ['-S', d]
    cmd += ['--auto-add-overlay', '-I', FRAMEWORK,
            '--extra-packages', ':'.join(R_PACKAGES + sorted(set(aar_packages))), '-F', apk]
    run = subprocess.run(cmd, capture_output=True, text=True)
    if run.returncode != 0:
        sys.stderr.write(run.stdout + run.stderr)
        sys.exit('android.py: aapt failed')
    for rel in COMMITTED_R:
        path = os.path.join(gen, rel)
        if os.path.exists(path):
            os.remove(path)
    restore_newer_attrs(gen)
    write_if_changed(os.path.join(OUT, 'test-config', 'com', 'android', 'tools', 'test_config.properties'),
                     'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.ve.demo\n'
                     % (apk, MANIFEST))


def restore_newer_attrs(gen):
    """Puts the attributes NEWER_FRAMEWORK_ATTRS names back into the styleables of every R class."""
    dropped_file = os.path.join(OUT, 'aar-dropped.txt')
    dropped = [l.split() for l in open(dropped_file)] if os.path.exists(dropped_file) else []
    for dirpath, _, names in os.walk(gen):
        if 'R.java' not in names:
            continue
        path = os.path.join(dirpath, 'R.java')
        with open(path, encoding='utf-8') as f:
            text = f.read()
        for styleable, attr in dropped:
            m = re.search(r'(public static final int\[\] %s = \{)([^}]*)(\};)' % re.escape(styleable), text)
            if not m:
                continue
            ids = [int(x, 0) for x in re.findall(r'0x[0-9a-fA-F]+', m.group(2))]
            new_id = NEWER_FRAMEWORK_ATTRS[attr]
            pos = sum(1 for i in ids if i < new_id)
            ids.insert(pos, new_id)
            text = text[:m.start(2)] + ' ' + ', '.join('0x%08x' % i for i in ids) + ' ' + text[m.end(2):]

            def shift(f):
                index = int(f.group(2))
                return '%s%d;' % (f.group(1), index + 1 if index >= pos else index)
            text = re.sub(r'(public static final int %s_\w+ = )(\d+);' % re.escape(styleable), shift, text)
            text = re.sub(r'(public static final int\[\] %s = \{[^}]*\};)' % re.escape(styleable),
                          lambda a: a.group(1) + '\n        public static final int %s_android_%s = %d;'
                          % (styleable, attr, pos), text, count=1)
        with open(path, 'w', encoding='utf-8') as f:
            f.write(text)


def main():
    os.makedirs(OUT, exist_ok=True)
    sources()
    packages, res_dirs = aars()
    resources(packages, res_dirs)


main()
