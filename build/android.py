#!/usr/bin/env python3
"""Android build steps Maven has no plugin for here (see the README's Build section):
unpacks the AARs that Maven copied to target/aar (classes into target/classes, res into
target/aar-res), packages the app's and the libraries' resources with Debian's aapt, keeps the
library R classes (the app's own R.java is the committed one), writes BuildConfig and the
test_config.properties through which Robolectric finds the packaged resources.

usage: android.py API_BASE_URL FRAMEWORK_RES_APK [TARGET_DIR]
"""
import os, re, shutil, subprocess, sys, zipfile

base_url, framework, = sys.argv[1:3]
root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
target = os.path.abspath(sys.argv[3]) if len(sys.argv) > 3 else os.path.join(root, 'target')
aars = os.path.join(root, 'target', 'aar')
classes = os.path.join(target, 'classes')
res_out = os.path.join(target, 'aar-res')
gen = os.path.join(target, 'generated-sources', 'android')
manifest = os.path.join(root, 'src', 'main', 'AndroidManifest.xml')
app_res = os.path.join(root, 'src', 'main', 'res')
APP_PACKAGE = 'com.selnoto.driver'

QUALIFIED_V = re.compile(r'-v(\d+)$')


def fix_values(text):
    text = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<attr\s[^>]*name="android:[^>]*>',
                  lambda m: re.sub(r'\s+format="[^"]*"', '', m.group(0)), text)
    # a percent dimen aapt cannot read
    text = re.sub(r'(<dimen[^>]*>)\s*[\d.]+%\s*(</dimen>)', r'\g<1>0dp\2', text)

    def dedupe(m):
        seen, out = set(), []
        for line in m.group(0).split('\n'):
            a = re.search(r'<attr\s+name="([^"]+)"', line)
            if a and a.group(1) in seen and line.strip().endswith('/>'):
                continue
            if a:
                seen.add(a.group(1))
            out.append(line)
        return '\n'.join(out)
    return re.sub(r'<declare-styleable.*?</declare-styleable>', dedupe, text, flags=re.S)


def copy_res(src, dst):
    for folder in sorted(os.listdir(src)):
        v = QUALIFIED_V.search(folder)
        if v and int(v.group(1)) >= 30:
            continue
        for name in os.listdir(os.path.join(src, folder)):
            path = os.path.join(src, folder, name)
            os.makedirs(os.path.join(dst, folder), exist_ok=True)
            out = os.path.join(dst, folder, name)
            if not name.endswith('.xml'):
                shutil.copyfile(path, out)
                continue
            text = open(path, encoding='utf-8').read()
            if folder.startswith('values'):
                text = fix_values(text)
            elif folder.startswith(('layout', 'xml')):
                text = text.replace('"@id/', '"@+id/')
            open(out, 'w', encoding='utf-8').write(text)


def unpack():
    shutil.rmtree(res_out, ignore_errors=True)
    os.makedirs(classes, exist_ok=True)
    packages, res_dirs = [], []
    for aar in sorted(os.listdir(aars)):
        name = aar[:-4]
        with zipfile.ZipFile(os.path.join(aars, aar)) as z:
            names = z.namelist()
            inner = [n for n in names if n == 'classes.jar' or (n.startswith('libs/') and n.endswith('.jar'))]
            for jar in inner:
                with z.open(jar) as j, zipfile.ZipFile(j) as cj:
                    for entry in cj.namelist():
                        if entry.endswith('.class') or entry.endswith('.kotlin_module'):
                            cj.extract(entry, classes)
            if not any(n.startswith('res/') and not n.endswith('/') for n in names):
                continue
            m = re.search(rb'package="([^"]+)"', z.read('AndroidManifest.xml'))
            packages.append(m.group(1).decode())
            tmp = os.path.join(res_out, 'raw', name)
            for n in names:
                if n.startswith('res/') and not n.endswith('/'):
                    z.extract(n, tmp)
            dst = os.path.join(res_out, name, 'res')
            copy_res(os.path.join(tmp, 'res'), dst)
            res_dirs.append(dst)
    shutil.rmtree(os.path.join(res_out, 'raw'))
    return packages, res_dirs


def aapt(packages, res_dirs):
    r_out = os.path.join(target, 'aapt-r')
    shutil.rmtree(r_out, ignore_errors=True)
    os.makedirs(r_out)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest, '-I', framework,
           '-J', r_out, '-F', os.path.join(target, 'resources.ap_'), '-S', app_res]
    for d in res_dirs:
        cmd += ['-S', d]
    cmd += ['--extra-packages', ':'.join(sorted(set(packages) - {APP_PACKAGE}))]
    subprocess.run(cmd, check=True)
    shutil.rmtree(gen, ignore_errors=True)
    shutil.copytree(r_out, gen)
    os.remove(os.path.join(gen, *APP_PACKAGE.split('.'), 'R.java'))


def build_config():
    d = os.path.join(gen, *APP_PACKAGE.split('.'))
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, 'BuildConfig.java'), 'w') as f:
        f.write(f'''package {APP_PACKAGE};

public final class BuildConfig {{
    public static final boolean DEBUG = true;
    public static final String APPLICATION_ID = "{APP_PACKAGE}";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
    public static final String API_BASE_URL = "{base_url}";
}}
''')


def test_config():
    d = os.path.join(target, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, 'test_config.properties'), 'w') as f:
        f.write(f'android_merged_manifest={manifest}\n'
                f'android_resource_apk={os.path.join(target, "resources.ap_")}\n'
                f'android_custom_package={APP_PACKAGE}\n')


packages, res_dirs = unpack()
aapt(packages, res_dirs)
build_config()
test_config()
