import sys, re, os, urllib.request, xml.etree.ElementTree as ET, concurrent.futures as cf, json
REPO='https://repo.maven.apache.org/maven2/'
CACHE='/tmp/pomcache'; os.makedirs(CACHE, exist_ok=True)
NS='{http://maven.apache.org/POM/4.0.0}'
def fetch(g,a,v):
    p=f"{g.replace('.','/')}/{a}/{v}/{a}-{v}.pom"
    f=os.path.join(CACHE,p.replace('/','_'))
    if os.path.exists(f): return open(f,'rb').read() or None
    try: d=urllib.request.urlopen(REPO+p,timeout=30).read()
    except Exception as e: d=b''
    open(f,'wb').write(d); return d or None
def strip(t):
    for el in t.iter():
        if '}' in el.tag: el.tag=el.tag.split('}',1)[1]
    return t
def txt(e,tag):
    x=e.find(tag); return x.text.strip() if x is not None and x.text else None
MODELS={}
def model(g,a,v):
    k=(g,a,v)
    if k in MODELS: return MODELS[k]
    d=fetch(g,a,v)
    if not d: MODELS[k]=None; return None
    r=strip(ET.fromstring(d))
    props={}; dm={}
    par=r.find('parent')
    if par is not None:
        pm=model(txt(par,'groupId'),txt(par,'artifactId'),txt(par,'version'))
        if pm: props.update(pm['props']); dm.update(pm['dm'])
    pg=txt(r,'groupId') or (txt(par,'groupId') if par is not None else g)
    pv=txt(r,'version') or (txt(par,'version') if par is not None else v)
    props.update({'project.version':pv,'project.groupId':pg,'pom.version':pv,'version':pv,'project.parent.version':txt(par,'version') if par is not None else pv})
    pe=r.find('properties')
    if pe is not None:
        for c in pe: props[c.tag]=(c.text or '').strip()
    def interp(s):
        for _ in range(5):
            if s and '${' in s: s=re.sub(r'\$\{([^}]+)\}',lambda m:props.get(m.group(1),m.group(0)),s)
        return s
    dme=r.find('dependencyManagement/dependencies')
    if dme is not None:
        for dd in dme.findall('dependency'):
            dg,da,dv=interp(txt(dd,'groupId')),interp(txt(dd,'artifactId')),interp(txt(dd,'version'))
            if txt(dd,'scope')=='import':
                bm=model(dg,da,dv)
                if bm:
                    for kk,vv in bm['dm'].items(): dm.setdefault(kk,vv)
            else: dm[(dg,da)]=dv
    deps=[]
    de=r.find('dependencies')
    if de is not None:
        for dd in de.findall('dependency'):
            sc=txt(dd,'scope') or 'compile'
            if sc not in ('compile','runtime') or txt(dd,'optional')=='true': continue
            dg,da=interp(txt(dd,'groupId')),interp(txt(dd,'artifactId'))
            dv=interp(txt(dd,'version')) or dm.get((dg,da))
            excl=[(txt(x,'groupId'),txt(x,'artifactId')) for x in dd.findall('exclusions/exclusion')]
            deps.append((dg,da,dv,excl))
    m={'props':props,'dm':dm,'deps':deps,'packaging':interp(txt(r,'packaging')) or 'jar'}
    MODELS[k]=m; return m
def vkey(v):
    parts=re.split(r'[.\-]',v); out=[]
    for p in parts:
        out.append((0,int(p),'') if p.isdigit() else (-1,0,p))
    return out
def clean(v):
    if not v: return v
    m=re.match(r'^\[([^,\]]+)\]$',v) or re.match(r'^\[([^,]+),',v)
    return m.group(1) if m else v
best={}; seen=set(); queue=[]
SKIP_G=('com.android.support',)
for line in open(sys.argv[1]):
    line=line.strip()
    if line: g,a,v=line.split(':'); queue.append((g,a,v,()))
roots={(l.split(':')[0],l.split(':')[1]):l.strip().split(':')[2] for l in open(sys.argv[1]) if l.strip()}
while queue:
    g,a,v,ex=queue.pop()
    v=clean(v)
    if not v or g.startswith(SKIP_G): continue
    if (g,a,v) in seen: continue
    seen.add((g,a,v))
    if (g,a) in roots and roots[(g,a)]!=v: pass
    if (g,a) not in best or vkey(v)>vkey(best[(g,a)]): best[(g,a)]=v
    m=model(g,a,v)
    if not m: print('MISSING',g,a,v,file=sys.stderr); continue
    for dg,da,dv,excl in m['deps']:
        if ('*','*') in excl: continue
        queue.append((dg,da,dv,()))
# roots pin their versions
pass
out=[]
for (g,a),v in sorted(best.items()):
    if (g,a+'-jvm') in best or (g,a+'-android') in best: continue
    m=model(g,a,v)
    if not m: print('MISSING-final',g,a,v,file=sys.stderr); continue
    pk=m['packaging']
    if pk=='pom': continue
    t='aar' if pk=='aar' else 'jar'
    out.append(f'{g}:{a}:{v}:{t}')
open(sys.argv[2],'w').write('\n'.join(out)+'\n')
print(len(out),'artifacts')
