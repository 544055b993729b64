#!/usr/bin/env python3
"""Package the app's resources with Debian's aapt, with the resources of every unpacked AAR.

Called by pom.xml (generate-sources). Debian's aapt is older than the aapt2 that AARs are built for, so each
AAR's res/ is copied to target/aar-res/ first, with rewrites that keep its meaning for this aapt: `<id name=x/>`
becomes `<item type="id" name=x/>`, `@macro/x` takes the macro's value, `@id/x` becomes `@+id/x`, an android:
attribute in a declare-styleable loses its format, and a percent dimen is written as a fraction item. Folders for
API levels above the framework's (-v30 and up) are left out; an android: attribute that the framework lacks is
dropped from values and layouts and kept in a styleable under the name android_<attr> (so that the library's R
keeps its field). R is generated for com.velmeren, for the packages whose R the code names, and for each AAR's
package, so that library code finds its R at run time.
Usage: aapt-package.py <basedir> <builddir> <framework-res.apk> <extra packages, colon-separated>
"""
import glob, os, re, sys, shutil, subprocess

base, build, framework, extra = sys.argv[1:5]
aars = os.path.join(build, 'aar')
out_res = os.path.join(build, 'aar-res')
gen = os.path.join(build, 'generated-sources', 'r')
MAX_API = 29


def aar_packages():
    packages = [p for p in extra.split(':') if p]
    for name in sorted(os.listdir(aars)):
        manifest = os.path.join(aars, name, 'AndroidManifest.xml')
        if os.path.exists(manifest):
            m = re.search(r'package="([^"]+)"', open(manifest, encoding='utf-8').read())
            if m and m.group(1) not in packages:
                packages.append(m.group(1))
    return packages


def rewrite(text, macros, unknown):
    text = text.replace('<id name=', '<item type="id" name=')
    text = re.sub(r'<macro name="[^"]+">[^<]*</macro>', '', text)
    for _ in range(3):
        text = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), m.group(0)), text)
    text = text.replace('"@id/', '"@+id/')
    text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', text)
    text = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>', r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
    for attr in unknown:
        text = text.replace('<attr name="android:%s"/>' % attr, '<attr name="android_%s"/>' % attr)
        text = re.sub(r'\s+android:%s="[^"]*"' % attr, '', text)
        text = re.sub(r'<item name="android:%s">[^<]*</item>' % attr, '', text)
    return text


def copy_aar_res(unknown):
    shutil.rmtree(out_res, ignore_errors=True)
    dirs = []
    for name in sorted(os.listdir(aars)):
        src = os.path.join(aars, name, 'res')
        if not os.path.isdir(src) or not os.listdir(src):
            continue
        macros = {}
        for folder in os.listdir(src):
            if folder.startswith('values'):
                for f in os.listdir(os.path.join(src, folder)):
                    for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', open(os.path.join(src, folder, f), encoding='utf-8').read()):
                        macros[m.group(1)] = m.group(2).strip()
        dst = os.path.join(out_res, name)
        for folder in os.listdir(src):
            api = re.search(r'-v(\d+)', folder)
            if api and int(api.group(1)) > MAX_API:
                continue
            os.makedirs(os.path.join(dst, folder))
            for f in os.listdir(os.path.join(src, folder)):
                path = os.path.join(src, folder, f)
                if f.endswith('.xml'):
                    text = rewrite(open(path, encoding='utf-8').read(), macros, unknown)
                    open(os.path.join(dst, folder, f), 'w', encoding='utf-8').write(text)
                else:
                    shutil.copy(path, os.path.join(dst, folder, f))
        dirs.append(dst)
    if unknown:
        os.makedirs(os.path.join(out_res, 'unknown-attrs', 'values'))
        attrs = ''.join('<attr name="android_%s" format="float|integer|string|reference|color|dimension|boolean|enum|flags"/>' % a for a in sorted(unknown))
        open(os.path.join(out_res, 'unknown-attrs', 'values', 'attrs.xml'), 'w').write('<resources>%s</resources>' % attrs)
        dirs.append(os.path.join(out_res, 'unknown-attrs'))
    return dirs


def package(dirs, packages):
    os.makedirs(gen, exist_ok=True)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', os.path.join(base, 'src/main/AndroidManifest.xml'),
           '-S', os.path.join(base, 'src/main/res')]
    for d in dirs:
        cmd += ['-S', d]
    cmd += ['-I', framework, '-J', gen, '--extra-packages', ':'.join(packages), '-F', os.path.join(build, 'resources.ap_')]
    # assets of the app and of the AARs go into the package, where Robolectric's AssetManager reads them
    assets = os.path.join(build, 'merged-assets')
    shutil.rmtree(assets, ignore_errors=True)
    for d in sorted(glob.glob(os.path.join(aars, '*', 'assets'))) + [os.path.join(base, 'src/main/assets')]:
        if os.path.isdir(d):
            shutil.copytree(d, assets, dirs_exist_ok=True)
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    r = subprocess.run(cmd, capture_output=True, text=True)
    return r.returncode, r.stdout + r.stderr


unknown = set()
packages = aar_packages()
for attempt in range(30):
    code, log = package(copy_aar_res(unknown), packages)
    found = set(re.findall(r"unable to find attribute android:(\w+)|attribute '(\w+)' in package 'android'", log))
    found = {a or b for a, b in found} - unknown
    if code == 0 or not found:
        break
    unknown |= found
sys.stdout.write(log)
sys.exit(code)
