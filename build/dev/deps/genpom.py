import sys
flat=[l.strip().split(':') for l in open('/work/tools/deps/flat2.txt') if l.strip()]
excl_file='/work/tools/deps/excludes.txt'
excl=[l.strip() for l in open(excl_file) if l.strip() and not l.startswith('#')]
def dep(g,a,v,t,scope=None,star=True):
    s=f'    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>'
    if t!='jar': s+=f'<type>{t}</type>'
    if scope: s+=f'<scope>{scope}</scope>'
    if star: s+='<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions>'
    return s+'</dependency>'
deps='\n'.join(dep(*d) for d in flat)
excl_xml='\n'.join(f'                <exclude>{e}</exclude>' for e in excl if not e.startswith('stubs:'))
stub_xml='\n'.join(f'                    <exclude>{e[6:]}</exclude>' for e in excl if e.startswith('stubs:'))
tpl=open('/work/tools/deps/pom.tpl').read()
open('/work/main/pom.xml','w').write(tpl.replace('@DEPS@',deps).replace('@EXCLUDES@',excl_xml).replace('@STUBEXCLUDES@',stub_xml))
